/*
 * Implements the body report view on top of Body0_Fragment's data flow. It shows a swipeable
 * body-system image pager, a paged grid of related labs and time-step arrows. Swiping the body
 * pager resets the lab cursor and, after a 300 ms debounce, loads labs for the new category. The
 * lab pager shares the list that Body0_Fragment refills, so displayLabs only needs to notify the
 * adapter. The time arrows carry the current lab id as a view tag, which setThroughLabAction sets,
 * and clicking one moves the cursor and requests the next set of labs.
 */
package orb.health.app.healthapp.fragment.bodyreport;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.adapter.BodySystemImageViewPager;
import orb.health.app.healthapp.adapter.LabListPagerAdapter;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomViewPager;
import orb.health.app.healthapp.data.sub.BodyCategories;
import orb.health.app.healthapp.data.sub.Lab;

public class Body1_Fragment extends Body0_Fragment {
    private CustomViewPager viewPager;
    private LabListPagerAdapter myPagerAdapter;
    private View mView;
    private ImageView labNext, labPrev;
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.body_report, container, false);
        // All navigation buttons start disabled. The time arrows are enabled later by
        // setThroughLabAction once lab data arrives.
        mView.findViewById(R.id.related_labs_prev).setEnabled(false);
        mView.findViewById(R.id.related_labs_next).setEnabled(false);
        labPrev = (ImageView) mView.findViewById(R.id.related_labs_time_prev);
        labNext = (ImageView) mView.findViewById(R.id.related_labs_time_next);
        labPrev.setEnabled(false);
        labNext.setEnabled(false);

        labNext.setOnClickListener(labActionClick);
        labPrev.setOnClickListener(labActionClick);

        ImageView learnMore = (ImageView) mView.findViewById(R.id.learn_more);
        // The frame animation drawable is set as the background and cast back so that it can be
        // started.
        learnMore.setBackgroundResource(R.drawable.learnmore_frame);
        AnimationDrawable leftAnimation = (AnimationDrawable)learnMore.getBackground();
        leftAnimation.start();

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLearnMoreClick();
            }
        });
        return mView;
    }


    @Override
    protected void displayBodySystemImage(final ArrayList<BodyCategories> bodyList,
                                          final int currentPosition, String sex) {
            final ImageView prev = (ImageView)mView.findViewById(R.id.body_prev);
            final ImageView next = (ImageView)mView.findViewById(R.id.body_next);
            setTitle(bodyList.get(currentPosition).getName());
            final ViewPager imageViewPager = (ViewPager)mView.findViewById(R.id.body_image_pager);
            final BodySystemImageViewPager bodySystemImageViewPager = new BodySystemImageViewPager(this, bodyList, sex);
            imageViewPager.setAdapter(bodySystemImageViewPager);
            imageViewPager.setCurrentItem(currentPosition);

        initPagerNavigation(imageViewPager, bodySystemImageViewPager, mView.findViewById(R.id.body_prev), mView.findViewById(R.id.body_next));

        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                // Enables both arrows, then turns prev off on page 0 and next off on the adapter's
                // last page.
                int newPosition = position;
                Log.e("BodyReport","position = " + newPosition);
                prev.setEnabled(true);
                next.setEnabled(true);
                if(newPosition < 1) {
                    prev.setEnabled(false);
                } else if(newPosition >= (bodySystemImageViewPager.getCount() -1)) {
                    next.setEnabled(false);
                }

                // Switching body system drops the time cursor, so the new category loads its
                // latest labs.
                resetRelatedLabsValue();

                setTitle(bodyList.get(newPosition).getName());

                // the last page duplicates the first one, so jump back to the start
                if(position == bodyList.size() -1) {
                    imageViewPager.setCurrentItem(0, false);
                    prev.setEnabled(false);
                    next.setEnabled(true);
                    newPosition = 0;
                }
                // Keeps the lab adapter's body-system name in step with the page whose labs are
                // about to load.
                myPagerAdapter.setBodySystemNameForLab(bodyList.get(newPosition).getName(),
                        bodyList.get(newPosition).getShortName());
                // Posted runnables carry message code 0, so this drops any fetch still waiting.
                // During fast swipes, only the page that stays selected for 300 ms is queried.
                handler.removeMessages(0);
                final int finalNewPosition = newPosition;
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        getRelatedLabsData(finalNewPosition);
                    }
                }, 300);

            }
        });
    }

    @Override
    protected void initRelatedLabsPager(ArrayList<Lab> labsList, final BodyCategories bodyCategories) {
        viewPager = (CustomViewPager)mView.findViewById(R.id.related_lab_pager);
        // labsList is Body0_Fragment's mLabList. The adapter shows whatever handleRelatedLabs last
        // put into it.
        myPagerAdapter = new LabListPagerAdapter(getActivity(), labsList);
        // The no-lab test screen a lab bubble opens names the body system.
        myPagerAdapter.setBodySystemNameForLab(bodyCategories.getName(), bodyCategories.getShortName());
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        // Each lab page is a grid of 2 rows by 3 columns.
        myPagerAdapter.setRowsAndCols(2, 3);

        final ImageButton prev = (ImageButton)mView.findViewById(R.id.related_labs_prev);
        final ImageButton next = (ImageButton)mView.findViewById(R.id.related_labs_next);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int newPosition) {
                // Applies the same edge rule as the body pager: no prev on page 0 and no next on
                // the last page.
                prev.setEnabled(true);
                next.setEnabled(true);
                if(newPosition < 1) {
                    prev.setEnabled(false);
                } else if(newPosition >= (myPagerAdapter.getCount() -1)) {
                    next.setEnabled(false);
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previousPage(viewPager, prev, next);
                }
        });

        next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextPage(viewPager, prev, next);
                }
        });

        // Refreshes the pager once it is wired, before any labs have loaded.
        myPagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
    }

    @Override
    protected void displayLabs(ArrayList<Lab> labsList, String reportDateFormat) {
        // Hides the no-data message shown by displayNoLab. Notifying the adapter then redraws the
        // refilled shared list.
        mView.findViewById(R.id.related_lab_nodata).setVisibility(View.GONE);
        myPagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
        // An empty date format hides the caption. Otherwise it reads "Updated " followed by the
        // format.
        if (Util.isEmpty(reportDateFormat)) {
            mView.findViewById(R.id.related_labs_desc).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.related_labs_desc).setVisibility(View.VISIBLE);
            TextView updatedText = (TextView)mView.findViewById(R.id.related_labs_desc);

            updatedText.setText("Updated " + reportDateFormat);
        }

        ImageButton prev = (ImageButton) mView.findViewById(R.id.related_labs_prev);
        ImageButton next = (ImageButton) mView.findViewById(R.id.related_labs_next);
        // Navigation is set up again because the page count may have changed with the new list.
        initPagerNavigation(viewPager, myPagerAdapter, prev, next);
    }

    @Override
    protected void displayNoLab() {
        TextView labNoDataView = (TextView)mView.findViewById(R.id.related_lab_nodata);
        labNoDataView.setVisibility(View.VISIBLE);
        labNoDataView.setText(R.string.body_lab_no_data);
    }

    protected void setTitle(String bodyName){
        // Only the exact name "Cardiovascular" is shortened. All other names are shown as they
        // are.
        if(bodyName.equals("Cardiovascular")) bodyName = "Cardio";
        setActionBarTitle(mView, bodyName, null);
    }

    View.OnClickListener labActionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String action="Back";
            // The time-prev arrow sends "Next" and raises the cursor. The other arrow sends "Back"
            // and lowers it. The tag holds the lab id that setThroughLabAction stored.
            if(v.getId() == R.id.related_labs_time_prev){
                action="Next";
                onPrevClick();
            }else {
                onBackClick();
            }

            performNavigateRelatedLabsAction( (String)v.getTag(), action);

        }
    };

    @Override
    protected void setThroughLabAction(String labId, boolean prev, boolean next){
        if(prev){
            labPrev.setEnabled(true);

        }else {
            labPrev.setEnabled(false);

        }
        if(next){
            labNext.setEnabled(true);
        }else {
            labNext.setEnabled(false);
        }


        // Both arrows get the same lab id, so either click queries relative to the lab shown now.
        labNext.setTag(labId);
        labPrev.setTag(labId);
    }

}
