// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet: the bars of one
// series, the space left between bars (percent of a bar's slot), the bar colours and the colours
// of the line drawn on top of each bar (a colour per bar, repeated when there are fewer). The
// colour lists are live: changing them and redrawing the chart shows the new colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> yVals;
    private final String label;
    private float barSpacePercent = 15f;
    private final ArrayList<Integer> colors = new ArrayList<Integer>();
    private final ArrayList<Integer> lineColors = new ArrayList<Integer>();

    public BarDataSet(ArrayList<BarEntry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public ArrayList<BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setColors(int[] colors) {
        fill(this.colors, colors);
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public void setLineColors(int[] colors) {
        fill(lineColors, colors);
    }

    public ArrayList<Integer> getLineColors() {
        return lineColors;
    }

    private static void fill(ArrayList<Integer> list, int[] values) {
        list.clear();
        for (int value : values) {
            list.add(value);
        }
    }
}
