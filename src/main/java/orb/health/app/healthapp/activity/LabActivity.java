package orb.health.app.healthapp.activity;

import android.content.Intent;
import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.fragment.labreport.LabDashBoard1_Fragment;
import orb.health.app.healthapp.fragment.labreport.LabDashBoardNoLab1_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

/**
 * Lab tab. Shows the lab dashboard, or the no-lab one when the cached dashboard says the user has
 * no lab data. A push or alert passes the report as "specific_id" (and an annotation push its
 * "annotation_data"), and that report's panel list opens over the dashboard.
 */
public class LabActivity extends PanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String specificId = intent.getStringExtra("specific_id");
        String annotationData = intent.getStringExtra("annotation_data");

        Bundle args = new Bundle();
        args.putString("specific_id", specificId == null ? "" : specificId);
        args.putString("annotation_data", annotationData);

        BaseFragment fragment;
        if (Util.getBooleanDataFromPreferences(this, "is_no_lab")) {
            fragment = new LabDashBoardNoLab1_Fragment();
        } else {
            fragment = new LabDashBoard1_Fragment();
        }
        fragment.setArguments(args);
        replaceFragmentWithoutAddBackStack(fragment, "");

        if (!isFinishing() && !Util.isEmpty(specificId)) {
            SingleLabList1_Fragment single = new SingleLabList1_Fragment();
            Bundle singleArgs = new Bundle();
            singleArgs.putString("reportLabId", specificId);
            singleArgs.putString("annotationData", annotationData);
            single.setArguments(singleArgs);
            replaceFragment(single, null);
        }
    }

}
