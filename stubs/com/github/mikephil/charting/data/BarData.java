// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData: the x labels and the
// data sets of a bar chart. The y maximum is the largest bar value unless set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData {

    private final ArrayList<String> xVals;
    private final ArrayList<BarDataSet> dataSets;
    private float yMax;

    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<BarDataSet>() : dataSets;
        for (BarDataSet set : this.dataSets) {
            for (BarEntry entry : set.getYVals()) {
                yMax = Math.max(yMax, entry.getVal());
            }
        }
    }

    public int getXValCount() {
        return xVals.size();
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getYMax() {
        return yMax;
    }

    public void setYMax(float yMax) {
        this.yMax = yMax;
    }
}
