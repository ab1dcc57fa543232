/*
 * Draws one goal on the mygoal_sync_lab layout. Resources are found by building their names from
 * the goal's color and the layout type key. The goal's color sets the circular progress bar and
 * the icon's circle background, the type key picks the icon, and text views show the points, name
 * and description. The view is inflated in onCreateView and then used by the hooks the parent
 * calls from onActivityCreated.
 */
package orb.health.app.healthapp.fragment.mygoal;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.GoalDetail;

public class SynThoseLab1_Fragment extends SynThoseLab0_Fragment {

    private View mView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mygoal_sync_lab, container, false);
        // Sets an empty title right away; the parent replaces it with the goal name once the
        // activity is created.
        setActionBar("");
        return mView;
    }


    protected void setActionBar(String screenTitle) {
        setActionBarTitle(mView, screenTitle, null);
    }

    protected void displayDetail(GoalDetail goalData, String layoutTypeName) {
        Resources dr = getActivity().getResources();
        // Color names are built from the goal's color, so "blue" looks up "conn_blue" and
        // "conn_blue_light"; getIdentifier returns 0 when no resource has that name.
        int colorId = dr.getIdentifier("conn_"+goalData.getColor(), "color", getActivity().getPackageName());
        int fillColorId = dr.getIdentifier("conn_"+goalData.getColor()+"_light", "color", getActivity().getPackageName());

        // Fall back to the red colors when no color has that name (id 0)
        colorId = dr.getColor((colorId == 0) ? R.color.conn_red : colorId);
        fillColorId = dr.getColor((fillColorId == 0) ? R.color.conn_red_light : fillColorId);

        HoloCircularProgressBar syncCircularBar = (HoloCircularProgressBar) mView.findViewById(R.id.sync_item);
        syncCircularBar.setColors(fillColorId, colorId, colorId);

        ImageView syncIcon = (ImageView) mView.findViewById(R.id.sync_ic);
        int circleId = dr.getIdentifier("circle_" + goalData.getColor(), "drawable", getActivity().getPackageName());
        // Given the key "mygoal_diet_exercise", the icon is the drawable
        // "mygoal_diet_exercise_ic", and the circle is "circle_" plus the goal's color.
        int imgID = dr.getIdentifier(layoutTypeName + "_ic", "drawable", getActivity().getPackageName());

        syncIcon.setBackgroundResource(circleId);
        syncIcon.setImageResource(imgID);

        TextView syncPoint = (TextView) mView.findViewById(R.id.sync_point);
        // Only the exact strings "0" and "1" take the singular, so "1" shows "1\npoint" and "5"
        // shows "5\npoints".
        syncPoint.setText(goalData.getPoint().equals("0") || goalData.getPoint().equals("1") ? (goalData.getPoint() + "\npoint") : (goalData.getPoint() + "\npoints"));

        TextView syncName = (TextView) mView.findViewById(R.id.sync_name);
        syncName.setText(goalData.getName());

        TextView syncDesc = (TextView) mView.findViewById(R.id.sync_desc);
        syncDesc.setText(goalData.getDescription());
    }
}
