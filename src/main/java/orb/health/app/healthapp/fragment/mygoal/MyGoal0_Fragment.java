/*
 * Base goal screen that keeps a type string and three empty hooks for setting the title, showing a
 * pager of goal details or showing a no-goal state, which a subclass fills in.
 */
package orb.health.app.healthapp.fragment.mygoal;

import android.os.Bundle;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.data.sub.GoalDetail;

public class MyGoal0_Fragment extends BaseFragment {

    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setTitleBar(String type) {

    }

    protected void displayGoalPager(ArrayList<GoalDetail> goalDetail, String type) {

    }

    protected void displayNoGoal(String type) {
       
    }

}
