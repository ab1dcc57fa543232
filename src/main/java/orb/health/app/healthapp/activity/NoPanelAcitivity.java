/*
 * Shows one celebration detail screen. It takes the CelebrationDetail parcel from the starting
 * intent, passes it to a CelebrationDetail1_Fragment under the same key, celebDetail, and adds
 * that fragment to the layout's frame.
 */
package orb.health.app.healthapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.CelebrationDetail;
import orb.health.app.healthapp.fragment.celebration.CelebrationDetail1_Fragment;

/**
 * this class just hosts a celebration detail fragment
 */

public class NoPanelAcitivity extends BaseActivity {

    @Override
    protected View headUpNotificationView() {
        return findViewById(R.id.notification_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_frame);

        //get detail celebration data from intent
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, and that null is passed on to
        // the fragment unchanged.
        CelebrationDetail celebrationDetail = intent.getParcelableExtra("celebDetail");

        //pass it to the celebration detail fragment
        CelebrationDetail1_Fragment detailFragment = new CelebrationDetail1_Fragment();
        Bundle detailData = new Bundle();
        detailData.putParcelable("celebDetail", celebrationDetail);
        detailFragment.setArguments(detailData);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The fragment is added into R.id.fr with an empty tag; commit is asynchronous, so the
        // fragment attaches after onCreate returns.
        ft.add(R.id.fr, detailFragment, "");
        ft.commit();
    }

}
