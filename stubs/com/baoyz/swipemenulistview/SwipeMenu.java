// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenu: the items a
// swiped row shows (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The view type comes only from the constructor, fixed at 0 through the public one; the library's
 * menu also has a public setViewType.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private final int viewType;

    public SwipeMenu(Context context) {
        this(context, 0);
    }

    SwipeMenu(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public int getViewType() {
        return viewType;
    }
}
