// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.XLabels: where the x labels go
// (above or under the bars), whether each is centred under its bar, and, when adjusting is on, that
// only every mXAxisLabelModulus-th label is drawn.
package com.github.mikephil.charting.utils;

public class XLabels {

    public enum XLabelPosition {
        TOP, BOTTOM
    }

    public int mXAxisLabelModulus = 1;

    private XLabelPosition position = XLabelPosition.TOP;
    private boolean centerXLabelText;
    private boolean adjustXLabels = true;

    public XLabelPosition getPosition() {
        return position;
    }

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public boolean isCenterXLabelsEnabled() {
        return centerXLabelText;
    }

    public void setCenterXLabelText(boolean enabled) {
        centerXLabelText = enabled;
    }

    public boolean isAdjustXLabelsEnabled() {
        return adjustXLabels;
    }

    public void setAdjustXLabels(boolean enabled) {
        adjustXLabels = enabled;
    }
}
