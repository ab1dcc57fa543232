package orb.health.app.healthapp.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * An ImageView that fits its image to the view and zooms it by a matrix, by code (setZoom) or by
 * pinching and dragging. Over the image it can draw top layer bitmaps, stretched to the image, that
 * fade in and out one after another.
 */
public class TouchImageView extends ImageView {
    private Matrix matrix;
    private float minScale = 1f;
    private float maxScale = 3f;
    /** Zoom relative to the fitted image; 1 shows the whole image. */
    private float normalizedScale = 1f;
    /** The point of the image, as fractions of its width and height, shown at the view's centre. */
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    private ArrayList<Bitmap> topLayers;
    private int topLayerIndex;
    private int topLayerAlpha = 255;
    private int topLayerAnimationMs;
    private ValueAnimator topLayerAnimator;
    private Paint topLayerPaint;

    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        topLayers = new ArrayList<Bitmap>();
        topLayerPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        applyMatrix();
    }

    /**
     * Returns the scale at which the whole image fits the view, or 0 while the view or the image
     * has no size.
     */
    private float fitScale() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0;
        }
        return Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
    }

    /**
     * Keeps the focus where the zoomed image still covers the view; a side that fits is centred.
     */
    private static float clampFocus(float focus, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return 0.5f;
        }
        float half = viewSize / 2 / imageSize;
        return Math.max(half, Math.min(1 - half, focus));
    }

    private void applyMatrix() {
        if (matrix == null) {
            return;
        }
        float fit = fitScale();
        if (fit == 0) {
            return;
        }
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = fit * normalizedScale;
        float imageWidth = d.getIntrinsicWidth() * scale;
        float imageHeight = d.getIntrinsicHeight() * scale;
        focusX = clampFocus(focusX, vw, imageWidth);
        focusY = clampFocus(focusY, vh, imageHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate(vw / 2 - focusX * imageWidth, vh / 2 - focusY * imageHeight);
        setImageMatrix(matrix);
    }

    /**
     * Zooms by factor while the image point under (x, y) stays where it is.
     */
    private void zoomBy(float factor, float x, float y) {
        float fit = fitScale();
        if (fit == 0) {
            return;
        }
        Drawable d = getDrawable();
        float oldWidth = d.getIntrinsicWidth() * fit * normalizedScale;
        float oldHeight = d.getIntrinsicHeight() * fit * normalizedScale;
        float dx = x - getPaddingLeft() - (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float dy = y - getPaddingTop() - (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float pointX = focusX + dx / oldWidth;
        float pointY = focusY + dy / oldHeight;
        normalizedScale = Math.max(minScale, Math.min(maxScale, normalizedScale * factor));
        focusX = pointX - dx / (d.getIntrinsicWidth() * fit * normalizedScale);
        focusY = pointY - dy / (d.getIntrinsicHeight() * fit * normalizedScale);
        applyMatrix();
    }

    private void panBy(float dx, float dy) {
        float fit = fitScale();
        if (fit == 0) {
            return;
        }
        Drawable d = getDrawable();
        focusX -= dx / (d.getIntrinsicWidth() * fit * normalizedScale);
        focusY -= dy / (d.getIntrinsicHeight() * fit * normalizedScale);
        applyMatrix();
    }

    public void setMaxZoom(float max) {
        maxScale = max;
        if (normalizedScale > maxScale) {
            setZoom(maxScale, focusX, focusY);
        }
    }

    /**
     * Zooms to scale (1 fits the whole image) around the image's centre.
     */
    public void setZoom(float scale) {
        setZoom(scale, 0.5f, 0.5f);
    }

    /**
     * Zooms to scale with the image point (focusX, focusY), given as fractions of the image's
     * width and height, at the view's centre, as far as the image edges allow. Before the view is
     * laid out the zoom is kept and applied once it has a size.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        normalizedScale = Math.max(minScale, Math.min(maxScale, scale));
        this.focusX = focusX;
        this.focusY = focusY;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                if (normalizedScale > 1f && getParent() != null) {
                    // Lets a zoomed image be dragged inside a pager.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragged = true;
                        panBy(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
        }
        if (dragged) {
            // A drag or pinch is no click: the click handling gets a cancel instead.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    public void setTopLayerBitmap(Bitmap bitmap) {
        topLayers.clear();
        if (bitmap != null) {
            topLayers.add(bitmap);
        }
        topLayerIndex = 0;
        invalidate();
    }

    public void setTopLayerBitmap(ArrayList<Bitmap> bitmaps) {
        topLayers.clear();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                topLayers.add(bitmap);
            }
        }
        topLayerIndex = 0;
        invalidate();
    }

    /**
     * Fades the top layer in and out, each way in ms, and moves on to the next top layer bitmap
     * each time it has faded out.
     */
    public void startTopLayerAnimation(int ms) {
        stopTopLayerAnimation();
        topLayerAnimationMs = ms;
        if (topLayers.isEmpty() || ms <= 0) {
            return;
        }
        topLayerAnimator = ValueAnimator.ofInt(0, 255);
        topLayerAnimator.setDuration(ms);
        topLayerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topLayerAnimator.setRepeatMode(ValueAnimator.REVERSE);
        topLayerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topLayerAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        topLayerAnimator.addListener(new AnimatorListenerAdapter() {
            private int repeats;

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Every second repeat ends a fade-out.
                if (++repeats % 2 == 0 && !topLayers.isEmpty()) {
                    topLayerIndex = (topLayerIndex + 1) % topLayers.size();
                }
            }
        });
        topLayerAlpha = 0;
        topLayerAnimator.start();
    }

    private void stopTopLayerAnimation() {
        if (topLayerAnimator != null) {
            topLayerAnimator.cancel();
            topLayerAnimator = null;
        }
        topLayerAlpha = 255;
    }

    public void clearTopLayerBitmap() {
        stopTopLayerAnimation();
        topLayerAnimationMs = 0;
        topLayers.clear();
        topLayerIndex = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (topLayerAnimator == null && topLayerAnimationMs > 0) {
            startTopLayerAnimation(topLayerAnimationMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is started again if the view comes back.
        int ms = topLayerAnimationMs;
        stopTopLayerAnimation();
        topLayerAnimationMs = ms;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (topLayers.isEmpty() || d == null) {
            return;
        }
        Bitmap top = topLayers.get(topLayerIndex % topLayers.size());
        topLayerPaint.setAlpha(topLayerAlpha);
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        canvas.drawBitmap(top, null, new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), topLayerPaint);
        canvas.restoreToCount(save);
    }
}
