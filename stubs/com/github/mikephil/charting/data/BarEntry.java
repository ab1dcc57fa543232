// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry: one bar's value, its
// index on the x axis and an optional data object (the app passes the value's display text).
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;
    private final Object data;

    public BarEntry(float val, int xIndex, Object data) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
