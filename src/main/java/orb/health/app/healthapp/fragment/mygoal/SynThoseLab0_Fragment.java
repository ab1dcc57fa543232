/*
 * Once the activity exists, reads the goal passed in the arguments and hands it to the display
 * hook along with a layout type key, then sets the action bar to the goal's name; both hooks are
 * empty here for a subclass to fill.
 */
package orb.health.app.healthapp.fragment.mygoal;

import android.os.Bundle;

import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.GoalDetail;

public class SynThoseLab0_Fragment extends BaseFragment {

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must hold a parcelable under "goalDetail"; its type and name are read at
        // once.
        GoalDetail goalDetail = getArguments().getParcelable("goalDetail");
        // The key lowercases the type and turns " & " into "_", so a type of "Diet & Exercise"
        // gives "mygoal_diet_exercise".
        displayDetail(goalDetail, "mygoal_" + goalDetail.getType().toLowerCase(Locale.US).replace(" & ", "_"));
        setActionBar(goalDetail.getName());
    }


    protected void setActionBar(String screenTitle) {

    }

    protected void displayDetail(GoalDetail goalData, String type) {

    }

}
