/*
 * Pages celebrations three per page, each page a celeb_item layout with three columns holding a
 * progress ring, an icon, the points and a name. The four id arrays are parallel, so column i uses
 * entry i of each. For each item, colors come from conn_<color> resources with a red fallback and
 * icons from a name built from the type. The ring carries the celebration in its tag together with
 * the listener set through setCelebItemClickListener. Each item is filled inside its own try
 * block, so one failing item does not stop the rest of the page.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationPagerAdapter extends PagerAdapter {
	/**
	 * The array length fixes items per page, and all four column arrays must keep the same length.
	 */
	private int[] iconOfCols = new int[] { R.id.celeb_item_ic_1,
			R.id.celeb_item_ic_2, R.id.celeb_item_ic_3 };
	private Context context;
	private int[] progressOfCols = new int[] { R.id.celeb_item_1,
			R.id.celeb_item_2, R.id.celeb_item_3 };
	private int[] nameOfCols = new int[] { R.id.celeb_item_name_1,
			R.id.celeb_item_name_2, R.id.celeb_item_name_3 };
	private int[] pointOfCols = new int[] { R.id.celeb_item_point_1,
			R.id.celeb_item_point_2, R.id.celeb_item_point_3 };
	private OnClickListener mOnClickListener;
	private ArrayList<CelebrationDetail> itemList;

	public CelebrationPagerAdapter(Fragment fm,
			ArrayList<CelebrationDetail> items) {
		this.itemList = items;
		// The context comes from the fragment's activity, so the fragment must be attached when
		// this runs.
		this.context = fm.getActivity();
	}

	/**
	 * The container must be a ViewPager and the page root a LinearLayout for these casts.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		// An empty list gives zero pages; otherwise the item count is divided by three and rounded
		// up, so 4 items give ceil(1.33) = 2 pages.
		return itemList.size() < 1 ? 0 : (int) Math.ceil(this.itemList.size()
				/ (iconOfCols.length * 1.0f));
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: refresh on notifyDataSetChanged
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.celeb_item, container, false);
		((ViewPager) container).addView(layout);
		Util.applyFont(context, layout.findViewById(R.id.root_view),
				"fonts/HelveticaLTStd.otf");

		// With 4 items, page 1 starts at index 3, and limit is clipped from 6 to 4, so it shows
		// one item.
		int currentPosition = position * iconOfCols.length;
		int limit = currentPosition + iconOfCols.length;
		int size = this.itemList.size();
		limit = limit > size ? size : limit;
		Resources res = context.getResources();
		// i counts the columns filled so far on this page, apart from the data index, so a failed
		// item leaves no gap.
		int i = 0;
		for (int currentPositionInData = currentPosition; currentPositionInData < limit; currentPositionInData++) {
			try {
				CelebrationDetail detail = itemList.get(currentPositionInData);

				int colorId;
				int colorLightId;
				// Colors are resolved by name, conn_<color> and conn_<color>_light; a name without
				// such a color (id 0) falls back to red.
				colorId = res.getIdentifier("conn_"
						+ detail.getColor(), "color", context.getPackageName());
				colorLightId = res.getIdentifier("conn_"
						+ detail.getColor() + "_light", "color",
						context.getPackageName());

				if (colorId == 0)
					colorId = R.color.conn_red;
				if (colorLightId == 0)
					colorLightId = R.color.conn_red_light;

				HoloCircularProgressBar progress = (HoloCircularProgressBar) layout
						.findViewById(this.progressOfCols[i]);
				progress.setColors(res.getColor(colorLightId), res.getColor(colorId), res.getColor(colorId));
				// The celebration rides on the ring, so the click listener gets it back as the
				// tapped view's tag.
				progress.setTag(detail);
				// The listener is read when the page is built. getItemPosition returns POSITION_NONE, so
				// after setCelebItemClickListener, notifyDataSetChanged rebuilds the pages with
				// it.
				progress.setOnClickListener(mOnClickListener);

				// A type such as "Sleep" becomes mygoal_sleep, and the icon lookup asks for
				// mygoal_sleep_ic.
				final String typeStr = "mygoal_" + detail.getType().toLowerCase(Locale.US)
						.replace(" & ", "_");

				// These lookups have no fallback, so an unknown name gives id 0, and
				// setBackgroundResource(0) removes the background.
				final int resId_bgCli = res.getIdentifier("circle_"
						+ detail.getColor(), "drawable",
						context.getPackageName());
				final int resId_ic = res.getIdentifier(typeStr + "_ic",
						"drawable", context.getPackageName());

				ImageView ic = ((ImageView) layout
						.findViewById(this.iconOfCols[i]));
				ic.setBackgroundResource(resId_bgCli);
				ic.setImageResource(resId_ic);

				TextView points = (TextView) layout
						.findViewById(this.pointOfCols[i]);
				// Only the exact strings "0" and "1" take the singular "point"; any other string
				// gets "points".
				if (detail.getPoint().equals("0")
						|| detail.getPoint().equals("1")) {
					points.setText(detail.getPoint() + "\n" + "point");
				} else {
					points.setText(detail.getPoint() + "\n" + "points");
				}

				((TextView) layout.findViewById(this.nameOfCols[i]))
						.setText(detail.getSyncText());

				// a failed item leaves its column free for the next one
				i++;
				if (i > this.iconOfCols.length)
					i = 0;
			} catch (Exception e) {

			}
		}
		// Columns past the last filled one keep the layout's own content, since nothing here hides
		// or clears them.
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the LinearLayout root returned from instantiateItem.
		return view == ((LinearLayout) object);
	}

	public void setCelebItemClickListener(OnClickListener myOnClickListener) {
		mOnClickListener = myOnClickListener;
	}
}
