/*
 * Pages celebrations one per page inside a dialog. Each page shows a header, a colored circular
 * progress ring, a type icon on a colored circle, the points, the sync text and an "Earned <date>"
 * description followed by the optional message. Colors and icons are resolved by building resource
 * names from the celebration's color and type strings. The context comes from the dialog
 * fragment's activity at construction, so that fragment must be attached.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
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
import orb.health.app.healthapp.data.CelebrationDetail;
import orb.health.app.healthapp.fragment.celebration.CelebrationDialog1_Fragment;

public class CelebrationDialogPagerAdapter extends PagerAdapter {
	private FragmentActivity context;
	private ArrayList<CelebrationDetail> items;

	public CelebrationDialogPagerAdapter(CelebrationDialog1_Fragment f,
			ArrayList<CelebrationDetail> items) {
		this.items = items;
		this.context = f.getActivity();
	}

	/**
	 * The container is cast to ViewPager and the page to LinearLayout, so the pager must be a
	 * ViewPager and celeb_dialog_item must have a LinearLayout root.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.celeb_dialog_item, container,
				false);
		((ViewPager) container).addView(layout);
		// The body font is applied to the whole page first, and the title then gets its own font
		// over it.
		Util.applyFont(context, layout.findViewById(R.id.root_view),
				"fonts/HelveticaLTStd.otf");
		Resources res = context.getResources();

		CelebrationDetail detail = items.get(position);
		TextView title = (TextView) layout
				.findViewById(R.id.celeb_dialog_title);
		Util.applyFontForOneView(context, title, "fonts/AvantGarde.ttf");
		title.setText(detail.getHeaderText());
		int colorId;
		int colorLightId;
		// Colors are resolved by name, e.g. color "blue" gives conn_blue and conn_blue_light; a
		// name without such a color (id 0) falls back to red.
		colorId = res.getIdentifier("conn_" + detail.getColor(),
				"color", context.getPackageName());
		colorLightId = res.getIdentifier("conn_"
				+ detail.getColor() + "_light", "color", context
				.getPackageName());

		if (colorId == 0)
			colorId = R.color.conn_red;
		if (colorLightId == 0)
			colorLightId = R.color.conn_red_light;

		HoloCircularProgressBar progress = (HoloCircularProgressBar) layout
				.findViewById(R.id.celeb_dialog_progress);
		progress.setColors(res.getColor(colorLightId), res.getColor(colorId), res.getColor(colorId));

		// Type names map to icon names, so "Diet & Nutrition" becomes mygoal_diet_nutrition and
		// the icon lookup asks for mygoal_diet_nutrition_ic.
		final String typeStr = "mygoal_" + detail.getType().toLowerCase(Locale.US)
				.replace(" & ", "_");

		// Unlike the colors, these lookups have no fallback, so an unknown name yields id 0, and
		// setBackgroundResource treats 0 as removing the background.
		final int resId_bgCli = res.getIdentifier(
				"circle_" + detail.getColor(), "drawable",
				context.getPackageName());
		final int resId_ic = res.getIdentifier(typeStr + "_ic", "drawable",
				context.getPackageName());

		ImageView ic = ((ImageView) layout.findViewById(R.id.celeb_dialog_ic));
		ic.setBackgroundResource(resId_bgCli);
		ic.setImageResource(resId_ic);

		TextView points = (TextView) layout
				.findViewById(R.id.celeb_dialog_point);
		// The singular "point" is used only for the exact strings "0" and "1", so "0" reads "0
		// point"; any other string, such as "1.0", gets "points".
		if (detail.getPoint().equals("0") || detail.getPoint().equals("1")) {
			points.setText(detail.getPoint() + "\n" + "point");
		} else {
			points.setText(detail.getPoint() + "\n" + "points");
		}

		((TextView) layout.findViewById(R.id.celeb_dialog_name)).setText(detail
				.getSyncText());
		TextView desc = (TextView) layout.findViewById(R.id.celeb_dialog_desc);
		// The description is the earned-date line, a blank line, then the message; when
		// Util.isEmpty reports the message empty, only the date line and its trailing blank line
		// remain.
		String earnedStr = "Earned "
				+ Util.getDateCurrentTimeZoneDateOnlyByUTC(detail
						.getFormatDateUTC()) + "\n\n";
		String explain = Util.isEmpty(detail.getMessage()) ? "" : detail
				.getMessage();
		desc.setText(earnedStr + explain);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the LinearLayout root returned from instantiateItem.
		return view == ((LinearLayout) object);
	}

}
