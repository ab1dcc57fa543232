// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuCreator (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    /** Fills the menu of a row; called once per row view, menu.getViewType() tells the row's view type. */
    void create(SwipeMenu menu);
}
