/*
 * Reads the CelebrationDetail stored under "celebDetail" in the arguments once the activity
 * exists, then passes it to the displayDetail and setActionbar hooks, which do nothing here.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationDetail0_Fragment extends BaseFragment {

    protected void displayDetail(CelebrationDetail celebrationDetail) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CelebrationDetail celebrationDetail = getArguments().getParcelable("celebDetail");
        displayDetail(celebrationDetail);
        // The title is the entry's sync text and is set after the detail is drawn.
        setActionbar(celebrationDetail.getSyncText());
    }

    protected void setActionbar(String title){

    }
}
