// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart: draws one bar per
// entry of its data, scaled to the y range, in the data set's colours with a line of the set's
// line colour on top, the values above (or inside the top of) the bars, the x labels under (or
// above) them, the y labels at one side and the border lines asked for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;

public class BarChart extends BarLineChartBase {

    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * This stub only stores the flag, and onDraw never reads it, so no shadow is drawn.
     * MPAndroidChart's BarChart draws a grey shadow behind each bar, reaching the top of the
     * chart, when this is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXValCount() == 0) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float pad = 4 * dp;
        mPaint.setTextSize(10 * dp);
        float labelHeight = mPaint.getFontSpacing();

        float yMin = mYRangeSet ? mYMin : 0f;
        float yMax = mYRangeSet ? mYMax : mData.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // y labels: labelCount values from yMin to yMax
        int yCount = Math.max(mYLabels.getLabelCount(), 0);
        String[] yTexts = new String[yCount];
        float yLabelWidth = 0;
        for (int i = 0; i < yCount; i++) {
            float v = yCount == 1 ? yMax : yMin + (yMax - yMin) * i / (yCount - 1);
            yTexts[i] = format(v) + mYLabelType;
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yTexts[i]));
        }
        boolean yLeft = mYLabels.getPosition() == YLabels.YLabelPosition.LEFT;
        boolean xBottom = mXLabels.getPosition() != XLabels.XLabelPosition.TOP;
        float left = pad + (yLeft && yCount > 0 ? yLabelWidth + pad : 0);
        float right = getWidth() - pad - (!yLeft && yCount > 0 ? yLabelWidth + pad : 0);
        float top = pad + (xBottom ? labelHeight : 2 * labelHeight);
        float bottom = getHeight() - pad - (xBottom ? labelHeight + pad : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(yLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < yCount; i++) {
            float y = bottom - (bottom - top) * (yCount == 1 ? 1 : (float) i / (yCount - 1));
            canvas.drawText(yTexts[i], yLeft ? left - pad : right + pad, y + labelHeight / 3, mPaint);
        }

        int count = mData.getXValCount();
        float slot = (right - left) / count;
        ArrayList<BarDataSet> sets = mData.getDataSets();
        int setCount = Math.max(sets.size(), 1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float space = slot * set.getBarSpacePercent() / 100f;
            float width = (slot - space) / setCount;
            ArrayList<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float x = left + entry.getXIndex() * slot + space / 2 + s * width;
                float value = Math.max(Math.min(entry.getVal(), yMax), yMin);
                float y = bottom - (value - yMin) / (yMax - yMin) * (bottom - top) * mPhaseY;
                mBar.set(x, y, x + width, bottom);
                mPaint.setColor(colorAt(set.getColors(), i, Color.GRAY));
                canvas.drawRect(mBar, mPaint);
                if (!set.getLineColors().isEmpty() && bottom - y > 0) {
                    mPaint.setColor(colorAt(set.getLineColors(), i, Color.GRAY));
                    canvas.drawRect(x, y, x + width, Math.min(y + 2 * dp, bottom), mPaint);
                }
                if (mDrawYValues) {
                    Object data = entry.getData();
                    String text = mDrawDisplayValues && data != null ? data.toString()
                            : format(entry.getVal());
                    mPaint.setColor(mDrawValueAboveBar ? Color.DKGRAY : Color.WHITE);
                    mPaint.setTextSize(mValueTextSize * dp);
                    float textY = mDrawValueAboveBar ? y - pad : y + mPaint.getFontSpacing();
                    canvas.drawText(text, x + width / 2, textY, mPaint);
                    mPaint.setTextSize(10 * dp);
                }
            }
        }

        // x labels
        mPaint.setColor(Color.GRAY);
        int modulus = mXLabels.isAdjustXLabelsEnabled() ? Math.max(mXLabels.mXAxisLabelModulus, 1) : 1;
        ArrayList<String> xVals = mData.getXVals();
        float labelY = xBottom ? bottom + pad + labelHeight * 0.8f : top - labelHeight;
        mPaint.setTextAlign(mXLabels.isCenterXLabelsEnabled() ? Paint.Align.CENTER : Paint.Align.LEFT);
        for (int i = 0; i < xVals.size(); i++) {
            if (i % modulus != 0) {
                continue;
            }
            float x = left + i * slot + (mXLabels.isCenterXLabelsEnabled() ? slot / 2 : 0);
            canvas.drawText(xVals.get(i), x, labelY, mPaint);
        }

        if (mDrawBorder && mBorderPositions != null) {
            mPaint.setStrokeWidth(dp);
            for (BorderPosition position : mBorderPositions) {
                switch (position) {
                    case LEFT:
                        canvas.drawLine(left, top, left, bottom, mPaint);
                        break;
                    case RIGHT:
                        canvas.drawLine(right, top, right, bottom, mPaint);
                        break;
                    case TOP:
                        canvas.drawLine(left, top, right, top, mPaint);
                        break;
                    case BOTTOM:
                        canvas.drawLine(left, bottom, right, bottom, mPaint);
                        break;
                }
            }
        }
    }

    private static int colorAt(ArrayList<Integer> colors, int index, int fallback) {
        return colors.isEmpty() ? fallback : colors.get(index % colors.size());
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.valueOf(Math.round(value * 10) / 10f);
    }
}
