/*
 * Lays out goals as pages of three columns with a celebration slot placed before the first goal,
 * so slot 0 on page 0 shows the celebration points and every later slot i shows goal i - 1. Each
 * goal column gets a colored progress bar, an icon found by the goal's type, a name and its
 * points. One click listener, set through setGoalItemClickListener before pages are built, serves
 * every bar; it receives the string tag "celebration" for the celebration slot and the GoalDetail
 * for goals.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.GoalDetail;

public class MyGoalPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<GoalDetail> itemList;
    /**
     * Shown on the celebration slot; an empty value is replaced by "0" the first time page 0 is
     * built and kept that way.
     */
    private String celebrationPoint;
    private View.OnClickListener mOnClickListener;

    private int[] iconOfCols = new int[]{
            R.id.mygoal_item_ic_1,
            R.id.mygoal_item_ic_2,
            R.id.mygoal_item_ic_3
    };
    private int[] progressOfCols = new int[]{
            R.id.mygoal_item_1,
            R.id.mygoal_item_2,
            R.id.mygoal_item_3
    };
    private int[] nameOfCols = new int[]{
            R.id.mygoal_item_name_1,
            R.id.mygoal_item_name_2,
            R.id.mygoal_item_name_3
    };
    private int[] pointOfCols = new int[]{
            R.id.mygoal_item_point_1,
            R.id.mygoal_item_point_2,
            R.id.mygoal_item_point_3
    };

    /**
     * Must be set before pages are instantiated, because instantiateItem hands the current
     * listener to each bar as it builds them.
     */
    public void setGoalItemClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * The fragment must be attached, since its activity is kept as the context for inflation and
     * resource lookups.
     */
    public MyGoalPagerAdapter(Fragment fm, ArrayList<GoalDetail> items, String celebrationPoint) {
        itemList = items;
        context = fm.getActivity();
        this.celebrationPoint = celebrationPoint;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        int appendIndexCelebration = itemList.size() + 1;
        // Counts the celebration slot as one extra item: 5 goals make 6 slots and ceil(6 / 3.0) =
        // 2 pages, and an empty goal list still yields one page holding only the celebration.
        return appendIndexCelebration < 1 ? 0 : (int) Math.ceil(appendIndexCelebration / (iconOfCols.length * 1f));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mygoal_item, container, false);
        ((ViewPager) container).addView(view);

        // Slot range for this page, clamped to goals plus one: page 1 with 4 goals covers slots 3
        // and 4, which are goals at list index 2 and 3, filling columns 0 and 1.
        int start = position * iconOfCols.length;
        int end = start + iconOfCols.length;
        int max = end > itemList.size() + 1 ? itemList.size() + 1 : end;
        int pos = 0;

        final Resources res = context.getResources();
        for (int i = start; i < max; i++) {
            // for celebration display
            if (i == 0) {
                // Only page 0 reaches slot 0: its first column's goal layout is hidden and the
                // celebration container shown in its place, with the first name view reused as the
                // bold title.
                view.findViewById(R.id.goal).setVisibility(View.GONE);
                view.findViewById(R.id.celeb_container).setVisibility(View.VISIBLE);
                this.celebrationPoint = Util.isEmpty(this.celebrationPoint) ? "0" : this.celebrationPoint;
                // update celebration point
                ((TextView) view.findViewById(R.id.db_celeb_point)).setText(this.celebrationPoint);
                TextView title = ((TextView) view.findViewById(R.id.mygoal_item_name_1));
                title.setText(R.string.celebrations);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                // The string tag lets the shared listener tell the celebration tap from goal taps,
                // whose tags are GoalDetail objects.
                view.findViewById(R.id.db_celeb_progress).setTag("celebration");
                view.findViewById(R.id.db_celeb_progress).setOnClickListener(mOnClickListener);
            } else {
                // On later pages the goal layout is set visible explicitly; page 0 leaves it
                // hidden because its first column holds the celebration.
                if (start > 0) {
                    view.findViewById(R.id.goal).setVisibility(View.VISIBLE);
                }
                // for goal display
                GoalDetail currItem = itemList.get(i - 1);
                // Colors are resolved by name from the goal's color, e.g. "blue" looks up
                // conn_blue and conn_blue_light.
                int colorPrimId = res.getIdentifier("conn_" + currItem.getColor(), "color", context.getPackageName());
                int colorSecId = res.getIdentifier("conn_" + currItem.getColor() + "_light", "color", context.getPackageName());
                // A color name without such a color (id 0) falls back to red.
                if (colorPrimId == 0) {
                    colorPrimId = R.color.conn_red;
                }
                if (colorSecId == 0) {
                    colorSecId = R.color.conn_red_light;
                }

                HoloCircularProgressBar progressBar = (HoloCircularProgressBar) view.findViewById(progressOfCols[pos]);
                progressBar.setColors(res.getColor(colorSecId), res.getColor(colorPrimId), res.getColor(colorPrimId));
                progressBar.setTag(currItem);
                progressBar.setOnClickListener(mOnClickListener);
                // Icon name comes from the type lowercased with " & " turned into "_": "Sleep &
                // Rest" becomes "mygoal_sleep_rest" and the icon "mygoal_sleep_rest_ic"; the
                // column background is the "circle_<color>" drawable.
                String type = "mygoal_" + currItem.getType().toLowerCase(Locale.US).replace(" & ", "_");
                int circleId = res.getIdentifier("circle_" + currItem.getColor(), "drawable", context.getPackageName());
                int iconResourceId = res.getIdentifier(type + "_ic", "drawable", context.getPackageName());
                (view.findViewById(iconOfCols[pos])).setBackgroundResource(circleId);
                ImageView iconImage = (ImageView) view.findViewById(iconOfCols[pos]);
                iconImage.setImageResource(iconResourceId);

                //get point for goal
                TextView pointTv = (TextView) view.findViewById(pointOfCols[pos]);
                // Points are compared as strings, so only exactly "0" or "1" get the singular
                // label; getPoint must not return null.
                if (currItem.getPoint().equals("0") || currItem.getPoint().equals("1")) {
                    pointTv.setText(currItem.getPoint() + "\npoint");
                } else {

                    pointTv.setText(currItem.getPoint() + "\npoints");
                }
                TextView tv = (TextView) view.findViewById(nameOfCols[pos]);
                tv.setText(currItem.getName());
                tv.setTypeface(tv.getTypeface(), Typeface.ITALIC);
            }

            // Column index advances with each slot, celebration included, so on page 0 goals fill
            // columns 1 and 2.
            pos++;
            if (pos > iconOfCols.length) {
                pos = 0;
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }
}
