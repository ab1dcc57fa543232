// Stand-in for the HoloCircularProgressBar library's
// com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar: a square view that draws a ring
// in the background colour, the progress (0 to 1) as an arc over it from twelve o'clock clockwise
// in the progress colour, a small thumb at the arc's end and a marker across the ring at the marker
// progress, both in the marker colour. `progress` is an animatable property (getProgress/setProgress).
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class HoloCircularProgressBar extends View {

    private float progress;
    private float markerProgress;
    private int backgroundColor = 0xFFD3D3D3;
    private int progressColor = 0xFF33B5E5;
    private int markerColor = 0xFF33B5E5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float strokeWidth;

    public HoloCircularProgressBar(Context context) {
        super(context);
        init();
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = dp(8);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = markerProgress;
        invalidate();
    }

    /** The ring's colour, the progress arc's colour, and the marker's and thumb's colour. */
    public void setColors(int backgroundColor, int progressColor, int markerColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        this.markerColor = markerColor;
        invalidate();
    }

    /** The progress arc's colour (also the marker's and thumb's) and the ring's colour. */
    public void setProgressColors(int progressColor, int backgroundColor) {
        setColors(backgroundColor, progressColor, progressColor);
    }

    /** Square: an exact side sets the size (within the other's limit); with none, 100dp within the limits. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        if (wMode == MeasureSpec.EXACTLY) {
            size = hMode == MeasureSpec.AT_MOST ? Math.min(w, h) : w;
        } else if (hMode == MeasureSpec.EXACTLY) {
            size = wMode == MeasureSpec.AT_MOST ? Math.min(w, h) : h;
        } else {
            int fallback = (int) dp(100);
            size = Math.min(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
        }
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? w : size, hMode == MeasureSpec.EXACTLY ? h : size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumbRadius = strokeWidth * 0.9f;
        float inset = thumbRadius + 1;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - 2 * inset;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float radius = diameter / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(backgroundColor);
        canvas.drawArc(oval, 0, 360, false, paint);

        float shown = Math.max(0f, Math.min(1f, progress));
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360 * shown, false, paint);

        float marker = Math.max(0f, Math.min(1f, markerProgress));
        if (marker > 0) {
            double angle = Math.toRadians(360 * marker - 90);
            float inner = radius - strokeWidth;
            float outer = radius + strokeWidth;
            paint.setColor(markerColor);
            paint.setStrokeWidth(strokeWidth / 3);
            canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                    cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), paint);
        }

        if (shown > 0) {
            double angle = Math.toRadians(360 * shown - 90);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(markerColor);
            canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
                    thumbRadius, paint);
        }
    }
}
