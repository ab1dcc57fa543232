/*
 * Pages one category's metrics, three per page, into fixed column slots, showing each metric with
 * an icon, a value, a name and a circular progress bar. Tapping the bar flips the metric's
 * on-dashboard flag inside the SyncAppMetric passed in, so the caller sees the change in its own
 * object, and it dims the column to half opacity when the metric is off. Because getItemPosition
 * returns POSITION_NONE, a data-set change rebuilds every page.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.SyncAppMetric;

public class CustomizePagerAdapter extends PagerAdapter
{
	private SyncAppMetric items;
	private Context context;
	/**
	 * Opacity used for columns whose metric is not on the dashboard.
	 */
	private float alpha = 0.5f;

	/**
	 * These are parallel id arrays with one entry per column, and their length of 3 sets the page
	 * size.
	 */
	private int[] rootViewOfCols = { R.id.customize_metric_container01, R.id.customize_metric_container02, R.id.customize_metric_container03 };

	private int[] progressOfCols = { R.id.customize_activity01, R.id.customize_activity02, R.id.customize_activity03 };
	private int[] iconOfCols = {
			R.id.customize_activity_icon01,
			R.id.customize_activity_icon02,
			R.id.customize_activity_icon03 };
	private int[] nameOfCols = {
			R.id.customize_activity_name01,
			R.id.customize_activity_name02,
			R.id.customize_activity_name03 };

	public CustomizePagerAdapter(Fragment fragment, final SyncAppMetric items)
	{
		this.items = items;
		this.context = fragment.getActivity();
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override public int getCount()
	{
		if (items.getItemList().size() < 1)
		{
			return 0;
		}

		// For example, 5 metrics give ceil(5 / 3.0) = 2 pages.
		return (int) Math.ceil(items.getItemList().size() / (iconOfCols.length * 1.0f));
	}

	@Override public int getItemPosition(Object object)
	{
		// POSITION_NONE: pages are always recreated
		return POSITION_NONE;
	}

	@Override public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The root must be a LinearLayout for destroyItem and isViewFromObject, and the layout
		// must contain every column id listed above.
		View root = inflater.inflate(R.layout.customize_360_item, container, false);

		container.addView(root);

		Util.applyFont(context, root.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");

		int fromPosition = position * iconOfCols.length;
		int toPosition = fromPosition + iconOfCols.length;

		// clamp the page end to the number of items
		if (toPosition > items.getItemList().size())
		{
			toPosition = items.getItemList().size();
		}

		Resources resources = context.getResources();

		int idx = 0;

		// loop for setting data to TextView and ImageView
		for (int i = fromPosition; i < toPosition; i++)
		{
			final MetricItem item = items.getItemList().get(i);

			// idx is the column slot on this page, while i is the metric's index in the whole
			// list.
			final LinearLayout rootview = (LinearLayout) root.findViewById(rootViewOfCols[idx]);

			if (!item.isOnDashBoard())
			{
				rootview.setAlpha(alpha);
				rootview.setActivated(false);
			}
			else
			{
				rootview.setAlpha(1.f);
				rootview.setActivated(true);
			}

			HoloCircularProgressBar mProgressBar = (HoloCircularProgressBar) root.findViewById(progressOfCols[idx]);
			mProgressBar.setProgressColors(resources.getColor(R.color.conn_blue), resources.getColor(R.color.conn_blue_light));
			// The tag keeps the metric's list index for the click handler, and rootview is
			// captured so the tap dims or restores this column.
			mProgressBar.setTag(i);

			mProgressBar.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					int idx = (Integer) v.getTag();

					if (items.getItemList().get(idx).isOnDashBoard())
					{
						items.getItemList().get(idx).setOnDashBoard(false);
						rootview.setAlpha(alpha);
						rootview.setActivated(false);
					}
					else
					{
						items.getItemList().get(idx).setOnDashBoard(true);
						rootview.setAlpha(1.f);
						rootview.setActivated(true);
					}

				}
			});

			// This is the fallback icon, used when no drawable matches the metric type.
			Drawable icon = resources.getDrawable(R.drawable.wearable_healthkit);

			int iconResId;

			// Calories under Nutrition get their own icon. Other metrics look up wearable_<type>,
			// and getIdentifier returns 0 when no such drawable exists.
			if (items.getCategoryName().equals("Nutrition") && item.getType().equals("calories"))
			{
				iconResId = R.drawable.wearable_calories_nutrition;
			}
			else
			{
				iconResId = resources.getIdentifier("wearable_" + item.getType(), "drawable", context.getPackageName());
			}

			if (iconResId != 0)
			{
				icon = resources.getDrawable(iconResId);
			}

			TextView mIcon = (TextView) root.findViewById(iconOfCols[idx]);
			mIcon.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

			// Value and unit are joined with no space, so display value 72 and unit bpm show as
			// 72bpm; either part may be empty.
			String value = "";
			if (!Util.isEmpty(item.getDisplayValue()))
			{
				value = item.getDisplayValue();
			}

			if (!Util.isEmpty(item.getUnit()))
			{
				value += "" + item.getUnit();
			}

			mIcon.setText(value);

			TextView mName = (TextView) root.findViewById(nameOfCols[idx]);
			// Paragraph tags become bold text after a space before being rendered as HTML, so
			// "Heart<p>rate</p>" shows "Heart " followed by a bold "rate".
			mName.setText(Html.fromHtml(item.getName().replace("<p>", " <b>").replace("</p>", "</b>")));

			idx++;

			if (idx > iconOfCols.length)
			{
				idx = 0;
			}
		}
		return root;
	}

	@Override public boolean isViewFromObject(View view, Object object)
	{
		return view == ((LinearLayout) object);
	}
}
