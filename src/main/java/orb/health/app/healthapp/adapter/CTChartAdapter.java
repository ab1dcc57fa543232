package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ac;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.mikephil.charting.a.a;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.d.h;
import com.github.mikephil.charting.d.i;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;

/**
 * One bar chart page per entry of barlist. A null entry yields a page with no chart set up.
 */
public class CTChartAdapter extends ac {

	private ArrayList<a> barlist;
    private BaseFragment fm;
    private boolean isRunAnimation;
    private String unit;
    private String categoryName;

	public CTChartAdapter(BaseFragment fm, ArrayList<a> barlist, String categoryName, String unit) {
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
        return -2;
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

        a barData = barlist.get(position);

        if (barData != null) {
            BarChart mChart = (BarChart) itemView.findViewById(R.id.chart);

            // When l() is below 8, values are drawn above the bars. At 8 or more, no values are
            // drawn.
            if (barData.l() < 8) {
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
                mChart.a(1500);
                isRunAnimation = false;
            }
            mChart.setDrawBarShadow(false);
            mChart.setUnit("");

            mChart.setDrawGridBackground(false);
            mChart.setDrawHorizontalGrid(false);
            mChart.setDrawVerticalGrid(false);

            mChart.setDrawLegend(false);
            // categoryName must be non-null. b(true) is applied only for "Sleep" and "Duration".
            if (categoryName.equals("Sleep") || categoryName.equals("Duration")) mChart.b(true);
            mChart.setValueTextSize(10f);

            mChart.setDrawBorder(true);
            mChart.setBorderPositions(new BarLineChartBase.a[]{BarLineChartBase.a.BOTTOM});
            mChart.setyLabelType(Util.isEmpty(unit)?"":unit);

            h xl = mChart.getXLabels();
            xl.a(h.a.BOTTOM);
            xl.a(true);
            // The thresholds differ from those above. An l() of exactly 8 hides values but still
            // takes the false branch here.
            if (barData.l() > 8) {
                xl.b(true);
            } else {
                xl.b(false);
            }
            // xl.c is 7 when l() is above 7, and 1 otherwise.
            if (barData.l() > 7)
                xl.c = 7;
            else
                xl.c = 1;

            i leftAxis = mChart.getYLabels();
            leftAxis.a(5);
            leftAxis.a(i.a.LEFT);


            // Adds 10% headroom above a(). For example, an a() of 50 gives a space of 5 and an
            // upper bound of 55. The same space is also used as the top offset for values.
            float space = (float) (barData.a() * 0.1);
            mChart.a(0f, barData.a() + space,true);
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
