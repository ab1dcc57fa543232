package orb.health.app.healthapp.activity;

import android.content.Intent;
import android.os.Bundle;

import orb.health.app.healthapp.fragment.dashboard.DashBoard1_Fragment;

/**
 * Dashboard tab. Shows DashBoard1_Fragment under the "dashboard_fragment" tag, which CT0 and
 * MiniReport0 look up to set "isReloadData" in its arguments.
 */
public class DashBoardActivity extends PanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // DashBoard0_Fragment offers the celebrations only when the key is present.
        Bundle args = new Bundle();
        if (intent.hasExtra("celebArr")) {
            args.putParcelableArrayList("celebArr", intent.getParcelableArrayListExtra("celebArr"));
        }
        args.putBoolean("isReloadData", intent.getBooleanExtra("isReloadData", false));

        DashBoard1_Fragment fragment = new DashBoard1_Fragment();
        fragment.setArguments(args);
        replaceFragmentWithoutAddBackStack(fragment, "dashboard_fragment");

        // Sent by the poll push: open the poll page of the sliding panel.
        if (!isFinishing() && intent.getBooleanExtra("trigger_poll", false)) {
            expandPanel();
        }
    }

}
