/*
 * Shows the learn-more pages in a ViewPager inflated from a shared layout. It steps pages when the
 * prev and next hooks fire. The pager is created in displayLearnMoreData, which
 * LearnMore0_Fragment calls from onActivityCreated. The click hooks therefore rely on that call
 * having already run.
 */
package orb.health.app.healthapp.fragment.bodyreport;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.LearnMorePagerAdapter;
import orb.health.app.healthapp.custom.CustomButton;

public class LearnMore1_Fragment extends LearnMore0_Fragment {
    private View mainView;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.common_viewpager, container, false);

        return mainView;
    }

    @Override
    protected void prevClick(boolean isFirst) {
        // Moves back one page with animation. When isFirst is set, it disables the learn_more_prev
        // button found in the pager's first child view.
        int currentPage = viewPager.getCurrentItem();
        currentPage--;
        viewPager.setCurrentItem(currentPage, true);
        if(isFirst){
        CustomButton prevBtn = (CustomButton) viewPager.getChildAt(0).findViewById(
                R.id.learn_more_prev);
            prevBtn.setEnabled(false);
        }
    }

    @Override
    protected void nextClick(boolean isLast) {
        // Moves forward one page with animation. When isLast is set, it disables the
        // learn_more_next button in the pager's last child view.
        int currentPage = viewPager.getCurrentItem();
        currentPage++;
        viewPager.setCurrentItem(currentPage, true);
        if(isLast){
            CustomButton nextBtn = (CustomButton) viewPager.getChildAt(
                    viewPager.getChildCount()-1).findViewById(
                    R.id.learn_more_next);
            nextBtn.setEnabled(false);
        }
    }

    @Override
    protected void displayActionBar(String barTitle) {
        setActionBarTitle(mainView, barTitle, null);
    }

    @Override
    protected void displayLearnMoreData(String[] learnMoreTitles, String[] learnMoreDesc, String[] learnMoreImgs, String[] learnMoreAlerts) {
        viewPager = (ViewPager) mainView.findViewById(R.id.learn_more_pager);
        // The adapter receives this fragment along with the four parallel arrays of titles,
        // details, images and alerts.
        LearnMorePagerAdapter adapter = new LearnMorePagerAdapter(this, learnMoreTitles, learnMoreDesc, learnMoreImgs, learnMoreAlerts);
        viewPager.setAdapter(adapter);
    }
}
