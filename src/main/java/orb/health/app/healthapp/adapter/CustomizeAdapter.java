/*
 * Lists metric categories, each row showing an upper-case title and a ViewPager of that category's
 * metrics built by CustomizePagerAdapter. Rows reuse their views through a ViewHolder stored in
 * the view's tag. The prev and next buttons are handed to BaseFragment.initPagerNavigation, so the
 * fragment passed in must be a BaseFragment.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomViewPager;
import orb.health.app.healthapp.data.sub.SyncAppMetric;

public class CustomizeAdapter extends ArrayAdapter<SyncAppMetric>
{

	private Context context;
	private Fragment fm;

	public CustomizeAdapter(Fragment fm, ArrayList<SyncAppMetric> dataSet)
	{
		// Inflating and resource lookups use the application context rather than the Activity.
		super(fm.getActivity().getApplicationContext(), 0, dataSet);

		context = fm.getActivity().getApplicationContext();
		this.fm = fm;
	}

	@Override public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// View lookups happen once per inflated row, and recycled rows take the holder from the
		// tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.customize_360_item_container, parent, false);

			ViewHolder holder = new ViewHolder();
			holder.root = (LinearLayout) convertView.findViewById(R.id.customize_container);
			holder.title = (TextView) convertView.findViewById(R.id.customize_title);
			holder.prev = (ImageButton) convertView.findViewById(R.id.customize_prev);
			holder.next = (ImageButton) convertView.findViewById(R.id.customize_next);

			Util.applyFontForOneView(context, holder.title, "fonts/AvantGarde.ttf");

			holder.viewPager = (CustomViewPager) convertView.findViewById(R.id.customize_pager);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Get the data item for this position
		final SyncAppMetric item = getItem(position);

		// Locale.US keeps the upper-casing independent of the device language.
		holder.title.setText(item.getCategoryName().toUpperCase(Locale.US));

		// A new pager adapter is created on every bind, so a recycled row always shows its current
		// category.
		CustomizePagerAdapter adapter = new CustomizePagerAdapter(fm, item);
		holder.viewPager.setAdapter(adapter);

		// change bottom margin of the last row
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The last row gets its own bottom margin, which differs from the margin used between
		// rows.
		if (position >= getCount() - 1)
		{
			ll.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.padding_panel_last_item));
		}
		else
		{
			ll.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.customize360_margin));
		}
		holder.root.setLayoutParams(ll);

		// Prev starts disabled on the first page, and next is enabled only when the category has
		// more than 3 metrics, the number CustomizePagerAdapter fits on one page.
		holder.prev.setEnabled(false);
		holder.next.setEnabled(false);
		if (item.getItemList().size() > 3)
		{
			holder.next.setEnabled(true);
		}

		((BaseFragment) fm).initPagerNavigation(holder.viewPager, adapter, holder.prev, holder.next);
		return convertView;
	}

	class ViewHolder
	{
		public CustomViewPager viewPager;
		public LinearLayout root;
		public TextView title;
		public ImageButton prev;
		public ImageButton next;
	}
}
