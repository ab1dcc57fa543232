// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase (with the
// settings of its Chart base): the data, the y range, the x and y labels, the border and the
// value text settings of a chart with axes. animateY grows the bars from the bottom. The grid,
// legend, description and shadow settings are kept but not drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    protected BarData mData;
    protected final XLabels mXLabels = new XLabels();
    protected final YLabels mYLabels = new YLabels();
    protected BorderPosition[] mBorderPositions = {BorderPosition.BOTTOM};
    protected boolean mDrawBorder;
    protected boolean mDrawYValues = true;
    protected boolean mDrawDisplayValues;
    protected boolean mDrawGridBackground = true;
    protected boolean mDrawHorizontalGrid = true;
    protected boolean mDrawVerticalGrid = true;
    protected boolean mDrawLegend = true;
    protected String mDescription = "";
    protected String mUnit = "";
    protected String mYLabelType = "";
    protected float mValueTextSize = 9f;
    protected float mYValueTopOffset;
    protected boolean mYRangeSet;
    protected float mYMin;
    protected float mYMax;
    /** 0 to 1: how far the bars have grown. */
    protected float mPhaseY = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    /** Fixes the y axis to minY..maxY instead of 0..the data's maximum. */
    public void setYRange(float minY, float maxY, boolean invalidate) {
        mYRangeSet = true;
        mYMin = minY;
        mYMax = maxY;
        if (invalidate) {
            invalidate();
        }
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        animator.start();
    }

    public void setDrawBorder(boolean enabled) {
        mDrawBorder = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        mBorderPositions = positions;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    /** Draws each bar's display text (its entry's data) instead of its number. */
    public void setDrawDisplayValues(boolean enabled) {
        mDrawDisplayValues = enabled;
    }

    /** Text size of the values in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setYValueTopOffset(float offset) {
        mYValueTopOffset = offset;
    }

    /** Written after each y label. */
    public void setyLabelType(String type) {
        mYLabelType = type == null ? "" : type;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        mDrawHorizontalGrid = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        mDrawVerticalGrid = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        mDrawLegend = enabled;
    }
}
