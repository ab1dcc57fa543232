/*
 * Supplies the view side of the paged celebration screen. It inflates the layout and builds a
 * ViewPager backed by CelebrationPagerAdapter over the parent's shared list. It shows the total
 * points and keeps the prev/next arrows enabled or disabled to match the current page. Each page
 * selection is compared with the last one, and the direction is passed to onPagerSelection so the
 * parent can fetch pages that have not loaded yet.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.CelebrationPagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CelebrationDetail;

public class Celebration1_Fragment extends Celebration0_Fragment {

    /**
     * Index of the last selected page, kept to tell a forward swipe from a backward one.
     */
    private int prevPagePosition;
    ViewPager mViewPager;
    CelebrationPagerAdapter mAdapter;
    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept because the parent's hooks run later, from onActivityCreated, and find
        // their widgets through it.
        mView = inflater.inflate(R.layout.celeb, container, false);
        setActionBarTitle(mView, getString(R.string.celebrations), null);
        Util.applyFont(getActivity(), mView.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
        Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.celeb_title), "fonts/AvantGarde.ttf");
        return mView;
    }


    @Override
    protected void displayTotalCelebration(String totalPoint) {
        // A missing or empty total is shown as "0".
        if(Util.isEmpty(totalPoint)){
            totalPoint = "0";
        }
        TextView textView = (TextView) mView.findViewById(R.id.celeb_point);
        textView.setText(totalPoint);
    }

    @Override
    protected void displayCelebrationList(ArrayList<CelebrationDetail> list, int total) {

        // refresh adapter
        mAdapter.notifyDataSetChanged();

        mViewPager.invalidate();


        ImageView prevImageView = (ImageView) mView.findViewById(R.id.celeb_prev);
        ImageView nextImageView = (ImageView) mView.findViewById(R.id.celeb_next);

        // Both arrows start disabled and are turned back on only when the page position allows it.
        nextImageView.setEnabled(false);
        prevImageView.setEnabled(false);

        // Example: 7 slots gives ceil(7/3.0) = 3 pages. With more than 3 slots, pagerTotal is then
        // cut to 2, the last page index.
        int pagerTotal = (int) Math.ceil((list.size() / 3.0f));

        if(list.size() > 3){
            pagerTotal--;
            // With 7 slots, next is enabled on pages 0 and 1 but not on page 2. With 3 or fewer
            // slots there is a single page, and next stays disabled.
            if(mViewPager.getCurrentItem() < pagerTotal){
                nextImageView.setEnabled(true);
            }
        }
        if(mViewPager.getCurrentItem() > 0){
            prevImageView.setEnabled(true);
        }

        // This runs again on every list refresh. setOnPageChangeListener replaces the earlier
        // listener rather than adding another one.
        initPagerNavigation(mViewPager, mAdapter, prevImageView, nextImageView);
    }

    @Override
    public void initPagerNavigation(final ViewPager viewPager, final PagerAdapter myPagerAdapter, final View prev, final View next) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page counts as a forward swipe only when its index is higher than the last
                // selected page.
                boolean isSwipeNext = prevPagePosition < i ? true : false;
                // The parent is told first, so a missing page is requested before the arrows and
                // prevPagePosition are updated.
                onPagerSelection(i, isSwipeNext);
                prev.setEnabled(true);
                next.setEnabled(true);
                if (i < 1) {
                    prev.setEnabled(false);
                }
                // next turns off on the adapter's last page.
                if (i >= mAdapter.getCount() - 1) {
                    next.setEnabled(false);
                }
                prevPagePosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arrows are passed to previousPage and nextPage along with the pager.
                previousPage(viewPager, prev, next);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextPage(viewPager, prev, next);
            }
        });

    }

    @Override
    protected void initViewPager(ArrayList<CelebrationDetail> arr) {
        // The swipe-direction baseline restarts at page 0 whenever the pager is rebuilt.
        prevPagePosition = 0;
        mViewPager = (ViewPager) mView.findViewById(R.id.celeb_pager);

        mAdapter = new CelebrationPagerAdapter(this, arr);
        mAdapter.setCelebItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The clicked view's tag is cast to CelebrationDetail, so the adapter has to tag
                // item views with one.
                onCelebrationItemClick((CelebrationDetail) v.getTag());
            }
        });
        mViewPager.setAdapter(mAdapter);
    }


}
