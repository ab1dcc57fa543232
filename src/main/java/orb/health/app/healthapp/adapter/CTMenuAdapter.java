/*
 * Feeds an expandable list with one group per CTMenu entry and one child row per metric in that
 * entry's metric list. Group rows show the metric category name with an icon looked up by name,
 * and child rows show the metric's normal name. Both kinds of lookup index straight into the menu
 * list by position, so that list must not change without notifying the adapter. Each inflated row
 * gets a ViewHolder stored in its tag, and recycled rows reuse it.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CTMenu;
import orb.health.app.healthapp.data.sub.CTMetric;
import orb.health.app.healthapp.data.sub.CTMetricCategory;

public class CTMenuAdapter extends BaseExpandableListAdapter {
	/**
	 * Held as passed in; group and child positions index into it directly.
	 */
	private ArrayList<CTMenu> menu;
	private Context context;

	public CTMenuAdapter(ArrayList<CTMenu> menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	@Override
	public CTMetric getChild(int groupPosition, int childPosition) {
		return this.menu.get(groupPosition).getMetricList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the metric's own id, and hasStableIds returns true, so a metric's id must
		// stay unique and fixed across data changes.
		return Long.valueOf(this.getChild(groupPosition, childPosition).getId());
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated, its text view found and its font set only once; a recycled
		// convertView already carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.common_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.childText = (TextView) convertView
					.findViewById(R.id.common_text);
			Util.applyFontForOneView(this.context, holder.childText,
					"fonts/HelveticaLTStd.otf");
			convertView.setTag(holder);
		}
		// Child rows fill only childText, so parentText stays null in their holders.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		CTMetric child = this.getChild(groupPosition, childPosition);

		holder.childText.setText(child.getNormalName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.menu.get(groupPosition).getMetricList().size();
	}

	@Override
	public CTMetricCategory getGroup(int groupPosition) {
		return this.menu.get(groupPosition).getMetricCategory();
	}

	@Override
	public int getGroupCount() {
		return this.menu.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the category id under the same stable-id rule as the children.
		return Long.valueOf(this.getGroup(groupPosition).getId());
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.connection_timeline_parent, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.parentText = (TextView) convertView
					.findViewById(R.id.text_parent);
			Util.applyFontForOneView(this.context, holder.parentText,
					"fonts/HelveticaLTStd.otf");
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.parentText.setText(getGroup(groupPosition).getName());

		try {
			// The icon is found by name, so a category named "Sleep" looks for drawable
			// cate_icon_sleep, and Locale.US keeps the lowercasing the same on every device
			// language. With no such drawable, getIdentifier returns 0 and getDrawable(0) throws,
			// which lands in the catch.
			final int resId = context.getResources().getIdentifier(
					"cate_icon_" + getGroup(groupPosition).getName().toLowerCase(Locale.US),
					"drawable", context.getPackageName());
			holder.parentText.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(resId), null, null, null);
		} catch (Exception e) {
			// No icon for this category: clear one a recycled row may still show.
			holder.parentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Declaring stable ids lets the list keep expanded state and selection tied to the ids
		// from getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder class serves both row kinds; only the field for that row's kind is ever set.
	 */
	class ViewHolder {
		TextView parentText;
		TextView childText;
	}
}
