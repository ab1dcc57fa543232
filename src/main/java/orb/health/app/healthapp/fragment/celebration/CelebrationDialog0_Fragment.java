/*
 * Dialog base that, once the activity exists, passes the CelebrationDetail list stored under
 * "celebArr" in its arguments to displayPagerItem, which does nothing here and is filled in by a
 * subclass.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationDialog0_Fragment extends DialogFragment {

    protected void displayPagerItem(ArrayList<CelebrationDetail> arr){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayPagerItem(getArguments().getParcelableArrayList("celebArr"));
    }

}
