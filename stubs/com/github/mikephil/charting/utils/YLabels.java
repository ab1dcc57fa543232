// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.YLabels: how many y labels the
// chart draws and on which side.
package com.github.mikephil.charting.utils;

public class YLabels {

    public enum YLabelPosition {
        LEFT, RIGHT
    }

    private int labelCount = 6;
    private YLabelPosition position = YLabelPosition.LEFT;

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public YLabelPosition getPosition() {
        return position;
    }

    public void setPosition(YLabelPosition position) {
        this.position = position;
    }
}
