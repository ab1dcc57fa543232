// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuItem: one
// button of a row's swipe menu (see SwipeMenuListView.java). Width in pixels, title size in sp.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The settings are package fields with no getters here, while the library's item has getters such
 * as getTitle and getWidth.
 */
public class SwipeMenuItem {

    private final Context context;
    String title;
    int titleColor = 0xFFFFFFFF;
    int titleSize = 16;
    Drawable icon;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
