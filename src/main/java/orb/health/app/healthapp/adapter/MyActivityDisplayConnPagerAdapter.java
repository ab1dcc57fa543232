/*
 * Renders a list of metric items as swipeable pages, three items per page, each item in one column
 * with a circular progress bar, an icon with its value and unit, a name, a sub type and a status
 * icon. A ViewPager asks getCount for the page total and calls instantiateItem per page, which
 * slices the shared items list by page index and fills the three fixed column views. Progress bars
 * animate after a delay on the first build; once notifyDataSetChanged runs, every page is rebuilt
 * because of POSITION_NONE and bars are set without animation. Tapping a bar opens a detail
 * fragment through the hosting PanelActivity.
 */
package orb.health.app.healthapp.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.fragment.connection.CT1_Fragment;
import orb.health.app.healthapp.fragment.dashboard.DashBoard0_Fragment;

public class MyActivityDisplayConnPagerAdapter extends PagerAdapter {
    private ArrayList<MetricItem> items;
    private Activity context;
    /**
     * Single animator shared by every bar on every page; each animate call cancels whichever
     * animation is still running, even one on another bar.
     */
    private ObjectAnimator mProgressBarAnimator;
    /**
     * True from construction until the first notifyDataSetChanged; decides whether instantiateItem
     * animates the bars or sets them directly.
     */
    private boolean isDisplayAnimation;
    private String power;
    private String categoryName;
    private Fragment fm;

    /**
     * View ids of the three columns on a page; their length (3) sets the items per page in
     * getCount and instantiateItem, and the other column arrays are indexed in step with it.
     */
    private int[] iconOfCols = {
            R.id.activity01,
            R.id.activity02,
            R.id.activity03
    };
    private int[] unitOfCols = {
            R.id.activity_unit01,
            R.id.activity_unit02,
            R.id.activity_unit03
    };
    private int[] nameOfCols = {
            R.id.activity_name01,
            R.id.activity_name02,
            R.id.activity_name03
    };
    private int[] descOfCols = {
            R.id.activity_name_desc01,
            R.id.activity_name_desc02,
            R.id.activity_name_desc03
    };
    private int[] statusOfCols = {
            R.id.status01,
            R.id.status02,
            R.id.status03
    };

    /**
     * Takes the hosting activity from the fragment at construction, so the fragment must be
     * attached; name becomes the category passed to the detail screen and compared against
     * "Nutrition", and power is forwarded as "powerBy".
     */
    public MyActivityDisplayConnPagerAdapter(Fragment fm, ArrayList<MetricItem> items, String name, String power) {
        this.items = items;
        context = fm.getActivity();
        categoryName = name;
        this.power = power;
        isDisplayAnimation = true;
        this.fm = fm;
    }

    private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
                         final float progress, final int duration) {
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.cancel();
        }

        // With a single target value the animator runs from the bar's current progress to the
        // target, e.g. from 0 to 0.75 for a 75 percent item.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            // Writes the target progress when the animator finishes; Android also calls
            // onAnimationEnd after a running animator is cancelled, so a bar cut short by a later
            // call still ends on its own target.
            @Override
            public void onAnimationEnd(final Animator animation) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        // The marker jumps straight to the target while the fill moves towards it.
        progressBar.setMarkerProgress(progress);
        mProgressBarAnimator.start();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // Pages needed for all items at three per page, rounded up: 7 items give ceil(7 / 3.0) = 3
        // pages with one item on the last; an empty list gives no pages.
        return items.size() < 1 ? 0 : (int) Math.ceil(items.size() / (iconOfCols.length * 1f));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.connection_display_item, container, false);
        ((ViewPager) container).addView(view);
        //fix font for root view
        Util.applyFont(context, view.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
        // Page position maps to a slice of the list: page 1 covers indexes 3 to 5, and max clamps
        // the end so with 5 items page 1 shows only items 3 and 4 while the third column keeps its
        // layout defaults.
        int start = position * iconOfCols.length;
        int end = start + iconOfCols.length;
        int max = end > items.size() ? items.size() : end;
        int pos = 0;
        // pos is the column within the page and advances once per item, so item start goes to
        // column 0, start + 1 to column 1 and so on.
        for (int i = start; i < max; i++) {
            final MetricItem currItem = items.get(i);
            final Resources res = context.getResources();
            final HoloCircularProgressBar progressBar = (HoloCircularProgressBar) view.findViewById(iconOfCols[pos]);
            // Colors are looked up by name as "conn_<color>" and "conn_<color>_light"; when one is
            // not defined getIdentifier returns 0, getColor throws, and the catch keeps the bar on
            // its default colors instead of failing the page.
            try {
                progressBar.setProgressColors(
                        res.getColor(res.getIdentifier("conn_" + currItem.getColor(), "color", context.getPackageName())),
                        res.getColor(res.getIdentifier("conn_" + currItem.getColor() + "_light", "color", context.getPackageName())));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The item is kept as the tag so the click listener reads the data from the tapped
            // view rather than from the loop variable.
            progressBar.setTag(currItem);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetricItem item = (MetricItem) v.getTag();
                    Bundle bundle = new Bundle();
                    // Dashboard hosts pass the metric's own id, any other host passes its
                    // customized metric id; the remaining arguments are fixed to the current week
                    // with no reload. The context must be a PanelActivity, since it is cast to one
                    // to swap in the detail fragment.
                    String metricId = fm instanceof DashBoard0_Fragment ? item.getId() : item.getCustomizeMetricId();
                    bundle.putString("category", categoryName);
                    bundle.putString("metricID", metricId);
                    bundle.putString("dateTo", "current");
                    bundle.putString("subTypeName", Util.isEmpty(item.getSubType()) ? "" : item.getSubType());
                    bundle.putString("timeType", "week");
                    bundle.putString("powerBy", power);
                    bundle.putBoolean("isReleadData", false);

                    CT1_Fragment ct1_fragment = new CT1_Fragment();
                    ct1_fragment.setArguments(bundle);

                    ((PanelActivity) context).replaceFragment(ct1_fragment, "ct_fragment");
                }
            });
            TextView unit = (TextView) view.findViewById(unitOfCols[pos]);
            int resourceID = 0;
            // Icon drawable is found by name, "wearable_<type>", with a dedicated calories icon
            // for the Nutrition category; a type without such a drawable yields 0 and falls back
            // to the generic healthkit icon.
            if (categoryName.equals("Nutrition") && currItem.getType().equals("calories")) {
                resourceID = R.drawable.wearable_calories_nutrition;
            } else {
                resourceID = res.getIdentifier("wearable_" + currItem.getType(), "drawable", context.getPackageName());
            }
            if (resourceID != 0) {
                unit.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(resourceID), null, null);
            } else {
                unit.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.wearable_healthkit), null, null);
            }

            // Text prefers the display value over the raw value and appends the unit after a space
            // when present, e.g. value "8000" with unit "steps" gives "8000 steps".
            if (Util.isEmpty(currItem.getDisplayValue())) {
                unit.setText(Util.isEmpty(currItem.getUnit()) ? currItem.getValue() : currItem.getValue() + " " + currItem.getUnit());
            } else {
                unit.setText(Util.isEmpty(currItem.getUnit()) ? currItem.getDisplayValue() : currItem.getDisplayValue() + " " + currItem.getUnit());
            }
            ((TextView) view.findViewById(nameOfCols[pos])).setText(Html.fromHtml(currItem.getName().replace("<p>", " <b>").replace("</p>", "</b>")));
            ((TextView) view.findViewById(descOfCols[pos])).setText(Util.isEmpty(currItem.getSubType()) ? "" : currItem.getSubType());
            // Percent is scaled to 0..1, so 75 becomes 0.75.
            if (isDisplayAnimation) {
                // Delay animation
                final Runnable animationSlide = new Runnable() {
                    @Override
                    public void run() {
                        animate(progressBar, null, currItem.getPercent() / 100.0F, 1000);
                    }
                };
                // Each bar is scheduled one second after its page is built and then animates for
                // one second; bars posted together share the one animator, so each start cancels
                // the previous bar's run and the end listener fixes that bar at its target.
                new Handler().postDelayed(animationSlide, 1000);
            } else {
                progressBar.setProgress(currItem.getPercent() / 100.0F);
            }
            ImageView statusMetric = (ImageView) view.findViewById(statusOfCols[pos]);
            // Status values: empty or "metric_no_icon_goal" hide the icon, "metric_not_sync_goal"
            // shows the warning icon, and any other value shows the star.
            if (Util.isEmpty(currItem.getStatusMetric())) {
                statusMetric.setVisibility(View.GONE);
            } else {
                if (currItem.getStatusMetric().equals("metric_not_sync_goal")) {
                    statusMetric.setVisibility(View.VISIBLE);
                    statusMetric.setImageResource(R.drawable.metric_status_warn);

                } else if(currItem.getStatusMetric().equals("metric_no_icon_goal")){
                    statusMetric.setVisibility(View.GONE);
                } else {
                    statusMetric.setVisibility(View.VISIBLE);
                    statusMetric.setImageResource(R.drawable.metric_status_star);
                }
            }

            pos++;
            if (pos > iconOfCols.length) {
                pos = 0;
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their inflated root view, which must be a LinearLayout for this
        // cast and the one in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Turns animation off before the rebuild so refreshed data does not replay the delayed
        // animations; with POSITION_NONE the pager recreates every page through instantiateItem.
        isDisplayAnimation = false;
        super.notifyDataSetChanged();
    }
}
