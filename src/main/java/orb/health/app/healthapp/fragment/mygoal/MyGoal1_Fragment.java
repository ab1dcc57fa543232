/*
 * Gives the goal screen its view by inflating the mygoal layout. It keeps that view so setTitleBar
 * can put the type on the action bar through BaseFragment's setActionBarTitle. The pager and
 * no-goal hooks stay empty here as well.
 */
package orb.health.app.healthapp.fragment.mygoal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.GoalDetail;

public class MyGoal1_Fragment extends MyGoal0_Fragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mygoal, container, false);
        return mView;
    }

    protected void setTitleBar(String type) {
        // mView is only set in onCreateView, so this must not be called before the view is
        // created.
        setActionBarTitle(mView, type, null);
    }

    protected void displayGoalPager(ArrayList<GoalDetail> goalDetail, String type) {

    }

    protected void displayNoGoal(String type) {

    }
}
