package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

/**
 * One bar chart page per entry of barlist. A null entry yields a page with no chart set up.
 */
public class CTChartAdapter extends PagerAdapter {

	private ArrayList<BarData> barlist;
    private BaseFragment fm;
    private boolean isRunAnimation;
    private String unit;
    private String categoryName;

	public CTChartAdapter(BaseFragment fm, ArrayList<BarData> barlist, String categoryName, String unit) {
        this.barlist = barlist;
        this.fm = fm;
        this.isRunAnimation = true;
        this.unit = unit;
        this.categoryName = categoryName;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // Only ScrollView and LinearLayout roots are removed.
        if (object instanceof ScrollView) {
            ((ViewPager) container).removeView((ScrollView)object);
        } else if (object instanceof LinearLayout) {
            ((ViewPager) container).removeView((LinearLayout)object);
        }
	}

	@Override
	public int getCount() {
		return barlist.size();
	}


    // POSITION_NONE: pages are recreated whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


	@Override
	public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of connection_timeline_chart to be a LinearLayout.
        return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) fm.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.connection_timeline_chart, container, false);
        ((ViewPager) container).addView(itemView);

        BarData barData = barlist.get(position);

        if (barData != null) {
            BarChart mChart = (BarChart) itemView.findViewById(R.id.chart);

            // When getXValCount() is below 8, values are drawn above the bars. At 8 or more, no values are
            // drawn.
            if (barData.getXValCount() < 8) {
                mChart.setDrawYValues(true);
                mChart.setDrawValueAboveBar(true);
            } else {
                mChart.setDrawYValues(false);
                mChart.setDrawValueAboveBar(false);
            }
            mChart.setDescription("");
            // Animation runs at most once, for the first of pages 0 or 1 built while the flag is
            // set. notifyDataSetChanged clears the flag so rebuilt pages never animate.
            if (position < 2 && isRunAnimation) {
                mChart.animateY(1500);
                isRunAnimation = false;
            }
            mChart.setDrawBarShadow(false);
            mChart.setUnit("");

            mChart.setDrawGridBackground(false);
            mChart.setDrawHorizontalGrid(false);
            mChart.setDrawVerticalGrid(false);

            mChart.setDrawLegend(false);
            // categoryName must be non-null. setDrawDisplayValues(true) is applied only for "Sleep" and "Duration".
            if (categoryName.equals("Sleep") || categoryName.equals("Duration")) mChart.setDrawDisplayValues(true);
            mChart.setValueTextSize(10f);

            mChart.setDrawBorder(true);
            mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.BOTTOM});
            mChart.setyLabelType(Util.isEmpty(unit)?"":unit);

            XLabels xl = mChart.getXLabels();
            xl.setPosition(XLabels.XLabelPosition.BOTTOM);
            xl.setCenterXLabelText(true);
            // The thresholds differ from those above. A getXValCount() of exactly 8 hides values but still
            // takes the false branch here.
            if (barData.getXValCount() > 8) {
                xl.setAdjustXLabels(true);
            } else {
                xl.setAdjustXLabels(false);
            }
            // xl.mXAxisLabelModulus is 7 when getXValCount() is above 7, and 1 otherwise.
            if (barData.getXValCount() > 7)
                xl.mXAxisLabelModulus = 7;
            else
                xl.mXAxisLabelModulus = 1;

            YLabels leftAxis = mChart.getYLabels();
            leftAxis.setLabelCount(5);
            leftAxis.setPosition(YLabels.YLabelPosition.LEFT);


            // Adds 10% headroom above getYMax(). For example, a getYMax() of 50 gives a space of 5 and an
            // upper bound of 55. The same space is also used as the top offset for values.
            float space = (float) (barData.getYMax() * 0.1);
            mChart.setYRange(0f, barData.getYMax() + space,true);
            mChart.setYValueTopOffset(space);
            mChart.setData(barData);
        }

        return itemView;
	}
    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.isRunAnimation = false;
	}
}
