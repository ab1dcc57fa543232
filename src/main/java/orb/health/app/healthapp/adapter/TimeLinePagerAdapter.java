/*
 * Builds each ViewPager page in code from a list of report groups. A page has two inputs: its
 * reports, or a null entry while it is still loading, and the test list from setCateType, which
 * gives one row per test. For each row and each of the three columns, findLab picks that test's
 * result from the report at that index. Pages are recreated from scratch whenever the pager
 * rebuilds them, so new data shows after notifyDataSetChanged.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.data.TimeLine;
import orb.health.app.healthapp.data.sub.Lab;

/**
 * One page per group of lab reports (up to three, the columns whose dates the screen shows above
 * the pager). Each page is a table: one row per test of the category, its name, then its result
 * in each report. A page that is still null (not loaded yet) shows a progress spinner.
 */
public class TimeLinePagerAdapter extends PagerAdapter {
    /**
     * Every row has exactly this many value cells. A page with fewer reports leaves the extra
     * cells blank, and reports past the third are not shown.
     */
    private static final int COLUMNS = 3;

    private final Fragment fragment;
    private final ArrayList<ArrayList<TimeLine.LabData>> pages;
    /**
     * Never null: setCateType turns null into an empty list, which gives pages with no rows.
     */
    private ArrayList<TimeLine.CateTypeStatus> cateType = new ArrayList<TimeLine.CateTypeStatus>();

    public TimeLinePagerAdapter(Fragment fragment, ArrayList<ArrayList<TimeLine.LabData>> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    /**
     * Only stores the list; pages show it once they are rebuilt, for example after
     * notifyDataSetChanged.
     */
    public void setCateType(ArrayList<TimeLine.CateTypeStatus> cateType) {
        this.cateType = cateType == null ? new ArrayList<TimeLine.CateTypeStatus>() : cateType;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Pages are built again on every notifyDataSetChanged, since a loading page gets its data later.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The lab of this test in one report, matched by test id, or by LOINC code when ids differ.
     */
    private static Lab findLab(TimeLine.LabData report, TimeLine.CateTypeStatus test) {
        if (report == null || report.labData == null) {
            return null;
        }
        // An id match anywhere in the report wins over an earlier LOINC match, because the LOINC
        // pass only runs after the id pass found nothing.
        for (Lab lab : report.labData) {
            if (lab.getId() != null && lab.getId().equals(test.testId)) {
                return lab;
            }
        }
        for (Lab lab : report.labData) {
            // A lab without a LOINC code never matches, even when the test has none either.
            if (lab.getLoinc() != null && lab.getLoinc().equals(test.loinc)) {
                return lab;
            }
        }
        return null;
    }

    private TextView cell(Context context, String text, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text == null ? "" : text);
        tv.setGravity(Gravity.CENTER);
        // 6 dp in pixels: at density 2 the padding is 12 px.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        // Zero width with weights splits the row: the name's 1.5 plus three 1s make 4.5, so the
        // name gets a third and each result about 22 percent.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    private View buildPage(Context context, ArrayList<TimeLine.LabData> page) {
        // A null page is one still loading, so only a centred spinner is shown.
        if (page == null) {
            FrameLayout loading = new FrameLayout(context);
            ProgressBar progress = new ProgressBar(context);
            loading.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return loading;
        }
        ScrollView scroll = new ScrollView(context);
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        for (TimeLine.CateTypeStatus test : cateType) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = cell(context, test.shortName != null ? test.shortName : test.name, 1.5f);
            name.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            row.addView(name);
            for (int i = 0; i < COLUMNS; i++) {
                Lab lab = i < page.size() ? findLab(page.get(i), test) : null;
                TextView value = cell(context, lab == null ? "" : lab.getResult(), 1f);
                if (lab != null && lab.getColor() != null) {
                    // The colour name is looked up as a colour resource named conn_ plus it, so
                    // red uses R.color.conn_red. An unknown name gives 0, and the default text
                    // colour stays.
                    int colorId = context.getResources().getIdentifier("conn_" + lab.getColor(), "color",
                            context.getPackageName());
                    if (colorId != 0) {
                        value.setTextColor(context.getResources().getColor(colorId));
                    }
                }
                row.addView(value);
            }
            table.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.addView(table, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is built fresh with the fragment's activity as context; nothing is cached
        // between instantiations.
        View view = buildPage(fragment.getActivity(), pages.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view returned by instantiateItem is the page's key object, so it is removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
