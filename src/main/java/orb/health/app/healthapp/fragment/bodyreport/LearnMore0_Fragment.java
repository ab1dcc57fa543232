/*
 * Loads the explanatory pages for one body system from string-array resources named after the
 * "bodyshortName" argument. It then hands them to subclass hooks along with the "bodyName" title.
 * The public click methods only forward to protected hooks, so a subclass decides how paging
 * works.
 */
package orb.health.app.healthapp.fragment.bodyreport;

import android.os.Bundle;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;

public class LearnMore0_Fragment extends BaseFragment {
    protected void displayActionBar(String barTitle) {

    }

    protected void displayLearnMoreData(String[] learnMoreTitles, String[] learnMoreDesc, String[] learnMoreImgs, String[] learnMoreAlerts) {

    }

    /**
     * Forwards to nextClick. The flag says whether the target page is the last one.
     */
    public void onNextClick(boolean isLast) {
        nextClick(isLast);
    }

    protected void nextClick(boolean isLast) {

    }

    public void onPrevClick(boolean isFirst) {
        prevClick(isFirst);
    }

    protected void prevClick(boolean isFirst) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String bodyshortName = getArguments().getString("bodyshortName");
        String barTitle = getArguments().getString("bodyName");

        // Each array name joins "learmore_", the short name and a suffix. For "f_hormones" the
        // titles array is "learmore_f_hormones_title". The four arrays are read separately and
        // passed on as they are.
        String[] titles = getResources().getStringArray(Util.getResourceId(getActivity(), "learmore_" + bodyshortName + "_title", "array"));
        String[] descriptions = getResources().getStringArray(Util.getResourceId(getActivity(), "learmore_" + bodyshortName + "_detail", "array"));
        String[] images = getResources().getStringArray(Util.getResourceId(getActivity(), "learmore_" + bodyshortName + "_img", "array"));
        String[] alerts = getResources().getStringArray(Util.getResourceId(getActivity(), "learmore_" + bodyshortName + "_alert", "array"));

        // Content is shown before the title. In LearnMore1_Fragment this call also creates the
        // pager that the click hooks use.
        displayLearnMoreData(titles, descriptions, images, alerts);

        displayActionBar(barTitle);
    }


}
