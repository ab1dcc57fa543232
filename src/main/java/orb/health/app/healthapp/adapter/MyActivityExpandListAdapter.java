/*
 * Shows activity data as an expandable list where each group is one category header and, when the
 * category has metrics, a single child holding a horizontal pager of those metrics. getChildView
 * builds a new MyActivityDisplayConnPagerAdapter for the group's items each time the child is
 * bound and hands the pager and its prev and next buttons to the host fragment's navigation setup.
 * After the child is laid out, its measured height is used to resize the list view to fit all
 * headers and expanded children, so setListView must be called before children are shown.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.custom.CustomViewPager;
import orb.health.app.healthapp.data.sub.MetricItem;
import orb.health.app.healthapp.data.sub.MyActivityData;

public class MyActivityExpandListAdapter extends BaseExpandableListAdapter {

    private ArrayList<MyActivityData> activityDataList;
    private Context context;
    private Fragment fm;
    private ExpandableListView listView;
    /**
     * Last child height used to resize the list; shared by all groups, so a resize happens only
     * when a child measures differently from the last one seen.
     */
    private int prevChildViewHeight = 0;

    /**
     * The fragment must be attached, as its activity becomes the inflation context, and must be a
     * BaseFragment for the pager navigation call in getChildView.
     */
    public MyActivityExpandListAdapter(Fragment fm, ArrayList<MyActivityData> data) {
        activityDataList = data;
        context = fm.getActivity();
        this.fm = fm;
    }

    @Override
    public ArrayList<MetricItem> getChild(int groupPosition, int childPosition) {
        // Every child position of a group returns the group's whole item list, since each group
        // has at most one child showing all items in a pager.
        return getGroup(groupPosition).getItems();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        final ArrayList<MetricItem> childData = getChild(groupPosition, childPosition);
        final MyActivityData myActivityData = getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.connection_activity_child, parent, false);
            ChildViewHolder viewHolder = new ChildViewHolder();
            viewHolder.prev = (ImageButton) view.findViewById(R.id.connection_prev);
            viewHolder.next = (ImageButton) view.findViewById(R.id.connection_next);
            viewHolder.connectionPager = (CustomViewPager) view.findViewById(R.id.connection_pager);
            viewHolder.containerView = (LinearLayout) view.findViewById(R.id.connection_pager_container);
            viewHolder.descView = (TextView) view.findViewById(R.id.connection_sub_title_desc);
            view.setTag(viewHolder);
        }
        final ChildViewHolder holder = (ChildViewHolder) view.getTag();

        // Subtitle is the update_power format string filled with the group's devices and last sync
        // time.
        String updateStr = String.format(fm.getResources().getString(R.string.update_power),
                myActivityData.getDevices(), myActivityData.getLastSync());
        holder.descView.setText(updateStr);
        // A fresh pager adapter is made on every bind, so a recycled child view is given this
        // group's items, and its bars animate again.
        final MyActivityDisplayConnPagerAdapter myActivityDisplayConnPagerAdapter = new MyActivityDisplayConnPagerAdapter(fm,
                childData, myActivityData.getName(), myActivityData.getDevices());
        holder.connectionPager.setAdapter(myActivityDisplayConnPagerAdapter);
        // Both buttons start disabled before the host fragment's navigation setup is wired to the
        // new pager and adapter.
        holder.prev.setEnabled(false);
        holder.next.setEnabled(false);
        ((BaseFragment) fm).initPagerNavigation(holder.connectionPager, myActivityDisplayConnPagerAdapter, holder.prev, holder.next);
        // Posted to run later on the UI thread, when the container has been measured, rather than
        // during binding.
        holder.containerView.post(new Runnable() {
            @Override
            public void run() {
                // Only a changed height triggers a resize: a first child of 300 px resizes the
                // list, while rebinding children of the same 300 px does nothing.
                if (prevChildViewHeight != holder.containerView.getMeasuredHeight()) {
                    setExpandableListViewHeightBasedOnChildren(MyActivityExpandListAdapter.this.listView, holder.containerView.getMeasuredHeight());
                    prevChildViewHeight = holder.containerView.getMeasuredHeight();
                }
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // make sure that view doesn't contain empty data
        return this.getGroup(groupPosition).getItems().size() > 0 ? 1 : 0;
    }

    @Override
    public MyActivityData getGroup(int groupPosition) {
        return this.activityDataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.activityDataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.connection_activity_group, parent, false);
            GroupViewHolder viewHolder = new GroupViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.connection_sub_title);
            viewHolder.separatorView = (ImageView) view.findViewById(R.id.connection_group_separator);
            view.setTag(viewHolder);
        }
        MyActivityData groupData = getGroup(groupPosition);
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.titleView.setText(groupData.getName());
        //init icon for header
        String activityType = "cate_icon_" + groupData.getName().toLowerCase(Locale.US);
        // Header icon is the drawable named "cate_icon_" plus the lowercased group name, e.g.
        // "Nutrition" gives "cate_icon_nutrition"; when none exists getIdentifier returns 0 and
        // the title's drawable is left as it was.
        int icon = fm.getResources().getIdentifier(activityType, "drawable", fm.getActivity().getPackageName());

        if (icon > 0) {
            Drawable drawable = fm.getResources().getDrawable(icon);
            if (drawable != null) {
                if (!isExpanded) {
                    LightingColorFilter filter = new LightingColorFilter(Color.GRAY, Color.GRAY);
                    // mutate gives this drawable its own state, so graying a collapsed header does
                    // not gray other users of the same resource; expanded headers clear the
                    // filter.
                    drawable.mutate().setColorFilter(filter);
                } else {
                    drawable.mutate().setColorFilter(null);
                }

                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

        }

        // Collapsed headers are marked activated and show the separator line; expanded ones drop
        // both.
        if (!isExpanded) {
            holder.titleView.setActivated(true);
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setActivated(false);
            holder.separatorView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupViewHolder {
        TextView titleView;
        ImageView separatorView;
    }

    class ChildViewHolder {
        CustomViewPager connectionPager;
        ImageButton prev;
        ImageButton next;
        LinearLayout containerView;
        TextView descView;
    }


    /**
     * Computes the list height by hand: paddings, each header's height, prevHeight for every
     * expanded group and one divider per group. Example: no padding, two 50 px headers, one
     * expanded with prevHeight 300 and 2 px dividers give 50 + 50 + 300 + 2 * 2 = 404. A result
     * below 10 is replaced by 100.
     */
    public void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView, int prevHeight) {
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < getGroupCount(); i++) {
            // Headers are inflated fresh and measured as collapsed; measure(0, 0) passes
            // UNSPECIFIED specs so each header reports its natural height.
            View groupItem = getGroupView(i, false, null, listView);
            groupItem.measure(0, 0);

            totalHeight += groupItem.getMeasuredHeight();
            if (listView.isGroupExpanded(i)) {
                // an expanded group holds a single child of the measured height
                totalHeight += prevHeight;
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + (listView.getDividerHeight() * (getGroupCount()));
        if (height < 10)
            height = 100;
        params.height = height;
        listView.setLayoutParams(params);


    }

    /**
     * Must be set before any child view is bound, since the posted resize reads this field.
     */
    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }
}
