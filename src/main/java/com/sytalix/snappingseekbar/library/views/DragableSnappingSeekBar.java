/*
 * Builds a snapping seek bar inside a RelativeLayout: a SeekBar with one snap point per item, item
 * ticks and text labels laid over it, and a progress drawable composed from per-item bitmap
 * segments. Styled attributes are read first and setters can then adjust them. init() creates the
 * SeekBar and defers ticks, labels and background to the first layout pass, when real widths are
 * known. Progress changes from code through setProgress, the index setters and animateToProgress,
 * which convert between item indexes and progress with an integer interval of 100 / (itemsAmount -
 * 1). The selection listener receives the nearest item index and its label.
 */
package com.sytalix.snappingseekbar.library.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sytalix.snappingseekbar.R;
import com.sytalix.snappingseekbar.library.util.ViewUtils;

/**
 * A view around a {@link android.widget.SeekBar} that snaps to a predetermined number of items.
 *
 * @see {@link #setItemsAmount(int)}
 */
public class DragableSnappingSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Mask shape for the composed bar: 0 rounds both ends, and 1 and 2 also cut a notch 20 px deep
     * into the left or right end.
     */
    private int type;
    /**
     * Tick diameter in pixels; both the attribute default and setIndicatorSize are scaled by
     * density.
     */
    private float indicatorSize;
    private float density;
    private int indicatorColor;
    private int itemsAmount;
    private SeekBar seekBar;
    private int progressDrawableId;
    private int indicatorDrawableId;
    private Drawable progressDrawable;
    private Drawable thumb;
    private int thumbId;
    private int progressValueHolder;
    /**
     * Set by setItems; when true, the first layout pass adds ticks, and labels if the items match
     * itemsAmount.
     */
    private boolean indicatorsPending;
    private int textStyleId;
    private float textIndicatorTopMargin;
    private int textIndicatorColor;
    private float textSize;
    /**
     * Extra drop for odd-numbered labels, in dp; it is scaled by density where the labels are
     * placed.
     */
    private int textMarginTop = 0;
    /**
     * Start value for animateToProgress; it is refreshed by onStartTrackingTouch and by progress
     * jumps larger than one step.
     */
    private int startProgress;
    private int currentProgress;
    /**
     * -1 means no user-driven progress has been recorded since the last onStartTrackingTouch.
     */
    private int trackingProgress = -1;
    private OnItemSelectionListener itemSelectionListener;
    ProgressAnimation animation;
    private android.view.View.OnClickListener seekBarClickListener;
    /**
     * Empty until setItems is called; the background and labels read it at layout time, so an
     * empty array draws no segments or labels.
     */
    private SeekBarItem[] items = new SeekBarItem[0];
    private Object seekbarTag;
    private Typeface typeface;
    private Context context;

    public DragableSnappingSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        readDensity();
        readAttributes(attributeSet);
        // Attributes must be read before init, because createSeekBar and setupThumb use the
        // drawable ids and sizes that reading fills in.
        init();
    }

    /**
     * Reads the defaults only. The subclass calls init() once the thumb, items, click listener and
     * tag have been set.
     */
    protected DragableSnappingSeekBar(Context context) {
        super(context);
        this.context = context;

        readDensity();
        readAttributes(null);
    }

    private void addTick(final int totalWidth, final int tickNo) {
        final int thumbWidth = thumb.getIntrinsicWidth();
        int tickInterval = 100 / (itemsAmount - 1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) indicatorSize,
                (int) indicatorSize);
        View tick = new View(context);
        tick.setBackgroundResource(indicatorDrawableId);
        ViewUtils.applyColorFilter(tick.getBackground(), indicatorColor);

        // Ticks use the same integer interval as indexToProgress. Example: totalWidth 430, a 30 px
        // thumb and 3 items give interval 50, so tick 1 is centered at 15 + 50 * (400 / 100 * 1) =
        // 215 and then shifted left by half the tick size. The half-thumb offset matches the
        // SeekBar padding set in setupThumb.
        layoutParams.leftMargin = (int) ((thumbWidth / 2) + (tickInterval * (((totalWidth - thumbWidth) / 100f) * tickNo)) -
                (indicatorSize / 2));
        // Centers the tick vertically on the thumb's middle.
        layoutParams.topMargin = (thumb.getIntrinsicHeight() / 2 - (int) (indicatorSize / 2));

        addView(tick, layoutParams);
    }

    /**
     * Keeps only the first user-driven progress after a tracking start; later changes and changes
     * from code leave it alone.
     */
    private void updateTrackingProgress(int progress, boolean fromUser) {
        if (trackingProgress != -1 || !fromUser) {
            return;
        }
        trackingProgress = progress;
    }

    private void readDrawables(TypedArray a) {
        progressDrawableId = a.getResourceId(R.styleable.SnappingSeekBar_progressDrawable,
                R.drawable.apptheme_scrubber_progress_horizontal_holo_light);
        thumbId = a.getResourceId(R.styleable.SnappingSeekBar_thumb, R.drawable.apptheme_scrubber_control_selector_holo_light);
        indicatorDrawableId = a.getResourceId(R.styleable.SnappingSeekBar_indicatorDrawable,
                R.drawable.circle_background);
    }

    private void readAttributes(AttributeSet attributeSet) {
        Resources.Theme theme = context.getTheme();
        // With a null attribute set this yields only theme values and the defaults below. The
        // recycle in finally returns the array even if a read throws.
        TypedArray a = theme.obtainStyledAttributes(attributeSet, R.styleable.SnappingSeekBar, 0, 0);

        try {
            readDrawables(a);
            readIndicatorSize(a);
            readTextAttributes(a);
            readColorAttributes(a);
        } finally {
            a.recycle();
        }
    }

    private void readDensity() {
        Resources resources = context.getResources();
        density = resources.getDisplayMetrics().density;
    }

    private void addTicks(final int totalWidth) {
        for (int i = 0; i < itemsAmount; i++) {
            addTick(totalWidth, i);
            // Labels are added only when the items came through setItems, whose length then equals
            // itemsAmount.
            addLabelWhenReady(totalWidth, i);
        }
    }

    private void addLabelWhenReady(final int totalWidth, int i) {
        if (items.length == itemsAmount) {
            addLabel(totalWidth, i);
        }
    }

    private void readIndicatorSize(TypedArray a) {
        // The default is 11.3 dp converted to pixels.
        indicatorSize = a.getDimension(R.styleable.SnappingSeekBar_indicatorSize, (11.3f * density));
    }

    private ViewUtils.ViewCallback createCenteringCallback(final int toCenter) {
        return new ViewUtils.ViewCallback() {
            @Override
            public void onLaidOut(View view) {
                // Centers the laid-out label on toCenter, clamped between the paddings. Example:
                // width 400, padding 10 on each side, label 60 wide: toCenter 20 gives start -10,
                // raised to 10; toCenter 380 gives 350, whose end 410 passes 390, so start becomes
                // 330.
                int guidelineEnd = getWidth() - getPaddingRight();
                int viewWidth = view.getWidth();

                int start = toCenter;
                start -= viewWidth / 2;
                if (start < getPaddingLeft()) {
                    start = getPaddingLeft();
                } else if ((start + viewWidth) > guidelineEnd) {
                    start = guidelineEnd - viewWidth;
                }
                ViewUtils.setLeftMargin(view, start);
            }
        };
    }

    private void createSeekBar() {
        RelativeLayout.LayoutParams lParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // The click listener and tag are read here. Values set after this method runs are passed
        // on by their setters.
        seekBar.setOnClickListener(seekBarClickListener);
        seekBar.setTag(seekbarTag);
        // Consumes every touch so the bar cannot be dragged; a release is forwarded as a click
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Because every touch is consumed here, the SeekBar's own touch handling does not
                // run, and progress changes only through the setters and the animation.
                return true;
            }
        });

        seekBar.setLayoutParams(lParams);
        // setupThumb sets the padding before the SeekBar is added, so its track starts and ends
        // half a thumb in from the edges.
        setupThumb();
        addView(seekBar, lParams);
    }

    private void addLabel(final int totalWidth, final int labelNo) {
        final int thumbWidth = thumb.getIntrinsicWidth();
        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Example: totalWidth 430, a 30 px thumb and positionPercent 50 give offset 200 and
        // centerX 215, the same point a tick at 50% would use.
        int labelOffset = (int) ((totalWidth - thumbWidth) * items[labelNo].positionPercent * 0.01);
        int centerX = labelOffset + (thumbWidth / 2);
        textView.setText(items[labelNo].label);
        // textSize is kept in pixels; dividing by density turns it back into the scaled unit that
        // setTextSize(float) takes.
        textView.setTextSize(textSize / density);
        textView.setTextColor(textIndicatorColor);
        textView.setTextAppearance(context, textStyleId);
        textParams.topMargin = (int) textIndicatorTopMargin + thumb.getIntrinsicHeight();

        // Odd-numbered labels are pushed lower so that neighbouring labels stagger.
        if (labelNo % 2 != 0) {
            textParams.topMargin = (int) (textParams.topMargin + textMarginTop * density);
        }
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        addView(textView, textParams);

        // The label's width is unknown until layout, so centering waits for it.
        ViewUtils.runOnceAfterLayout(textView, createCenteringCallback(centerX));
    }

    private void readTextAttributes(TypedArray a) {
        // The defaults are 35 dp and 12 dp in pixels; a style id of 0 means no style.
        textIndicatorTopMargin = a.getDimension(R.styleable.SnappingSeekBar_textIndicatorTopMargin, 35 * density);
        textStyleId = a.getResourceId(R.styleable.SnappingSeekBar_textStyle, 0);
        textSize = a.getDimension(R.styleable.SnappingSeekBar_textSize, 12 * density);
    }

    private void setupThumb() {
        Resources res = getResources();
        progressDrawable = res.getDrawable(progressDrawableId);
        // A thumb given through setThumbDrawable before init is kept; the attribute drawable is
        // loaded only when no thumb has been set.
        if (thumb == null)
            thumb = res.getDrawable(thumbId);
        seekBar.setThumb(thumb);

        // Half the thumb width of padding on each side keeps the thumb inside the view at both
        // ends; ticks and labels use the same half-thumb offset.
        final int padding = thumb.getIntrinsicWidth();
        seekBar.setPadding(padding / 2, 0, padding / 2, 0);
    }

    private void updateLastProgress(int newProgress) {
        // Example: trackingProgress 49 and new progress 50 differ by 1, so startProgress is
        // unchanged. With trackingProgress -1 and progress 50 the difference is 51, so
        // startProgress becomes 50.
        final int difference = newProgress - trackingProgress;
        if (difference > 1 || difference < -1) {
            startProgress = newProgress;
        }
    }

    private void readColorAttributes(TypedArray a) {
        indicatorColor = a.getColor(R.styleable.SnappingSeekBar_indicatorColor, Color.WHITE);
        textIndicatorColor = a.getColor(R.styleable.SnappingSeekBar_textIndicatorColor, Color.WHITE);
    }

    private void drawBarBackground() {
        ViewUtils.runOnceAfterLayout(seekBar, new ViewUtils.ViewCallback() {
            @Override
            public void onLaidOut(View view) {

                // Runs at the SeekBar's first layout; a zero width means it has no size yet, and
                // nothing is built.
                int totalWidth = view.getWidth();
                if (totalWidth == 0) {
                    return;
                }

                int totalHeight = view.getHeight();


                // Ticks and labels are added here because their positions need totalWidth.
                if (indicatorsPending) {
                    addTicks(totalWidth);
                }

                Bitmap finalImage = Bitmap.createBitmap(totalWidth,
                        totalHeight, Config.ARGB_8888);

                Canvas canvas = new Canvas(finalImage);
                int start = 0;
                // y is this layout's height, not the SeekBar's; the bar is drawn so that its
                // bottom sits at that offset.
                int y = getHeight();

                Canvas canvasBitmap = null;
                Bitmap imagePart = null;
                for (int i = 0; i < items.length; i++) {

                    SeekBarItem item = items[i];
                    // Each segment spans widthPercent of the width from where the previous one
                    // ended. Example: width 400 and percents 25, 25, 50 give ends 100, 200 and
                    // 400. The last end is forced to totalWidth so that rounding leaves no gap.
                    int x = start + (int) ((item.widthPercent * totalWidth) / 100f);
                    Paint xPaint = new Paint();
                    if (i == (items.length - 1) && x != totalWidth)
                        x = totalWidth;
                    // A segment with no width is skipped.
                    if (x != start) {

                        // The bundled green bar is the fallback; if loading or copying the item's
                        // drawable throws, that fallback stays.
                        Bitmap segmentImage = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.slider_bar_green).copy(Config.ARGB_8888, true);
                        try {
                            segmentImage = BitmapFactory.decodeResource(context.getResources(),
                                    item.drawableId).copy(Config.ARGB_8888, true);
                        } catch (Exception e) {
                        }
                        // The shared strip is sized by the first segment drawn: it takes the full
                        // width and that segment image's height.
                        if (canvasBitmap == null) {
                            imagePart = Bitmap.createBitmap(finalImage.getWidth(),
                                    segmentImage.getHeight(), Config.ARGB_8888);
                            canvasBitmap = new Canvas(imagePart);
                        }

                        // Each segment image is stretched to its own width and keeps its height.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(segmentImage, x - start, segmentImage.getHeight(), true);
                        canvasBitmap.drawBitmap(scaledBitmap, start, 0, xPaint);
                    }
                    start = x;
                }

                // Without items no segment is drawn, so there is no strip to compose.
                if (canvasBitmap == null) {
                    return;
                }

                Bitmap targetBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Config.ARGB_8888);
                Canvas targetCanvas = new Canvas(targetBitmap);
                Paint paint = new Paint();

                Rect rect = new Rect(0, 0, imagePart.getWidth(), imagePart.getHeight());
                RectF rectF = new RectF(rect);
                // A corner radius of half the strip height gives fully rounded ends.
                float roundPx = targetBitmap.getHeight() / 2;
                paint.setAntiAlias(true);

                targetCanvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.BLACK);

                // Type 0: the black rounded rectangle acts as a mask, and SRC_IN keeps only the
                // strip pixels inside it.
                if (type == 0) {
                    targetCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

                    targetCanvas.drawBitmap(imagePart, rect, rect, paint);

                    canvas.drawBitmap(targetBitmap, 0, y - targetBitmap.getHeight(), new Paint());
                } else {
                    // Types 1 and 2 cut a round notch out of the left or the right end of the bar
                    if (type == 1) {
                        // Example: strip height 40 gives a circle centered at x 0 with radius 20,
                        // covering the first 20 px of the strip; the type 2 circle likewise covers
                        // the last 20 px.
                        targetCanvas.drawCircle(-imagePart.getHeight() / 2 + 20, imagePart.getHeight() / 2,
                                imagePart.getHeight() / 2, paint);
                    }
                    if (type == 2) {
                        targetCanvas.drawCircle(imagePart.getWidth() + imagePart.getHeight() / 2 - 20, imagePart.getHeight() / 2, imagePart.getHeight() / 2, paint);
                    }
                    // SRC_OUT keeps strip pixels only where no circle was drawn, which cuts the
                    // notch. For types other than 1 and 2 no circle is drawn, so the whole strip
                    // is kept.
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OUT));

                    targetCanvas.drawBitmap(imagePart, rect, rect, paint);

                    Bitmap completeBar = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Config.ARGB_8888);
                    Canvas completeBarCanvas = new Canvas(completeBar);
                    // The paint still carries SRC_OUT, but on the empty bitmap that draws the
                    // rounded rectangle as a plain mask.
                    completeBarCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                    // SRC_IN then trims the notched strip to that rounded mask.
                    completeBarCanvas.drawBitmap(targetBitmap, rect, rect, paint);
                    canvas.drawBitmap(completeBar, 0, y - targetBitmap.getHeight(), new Paint());
                }

                seekBar.setProgressDrawable(new BitmapDrawable(context.getResources(), finalImage));
                seekBar.invalidate();
            }
        });
    }

    private void notifyItemSelected(int progress) {
        if (itemSelectionListener != null) {
            // The progress is passed as the index of the nearest item.
            final int index = progressToIndex(progress);
            itemSelectionListener.onItemSelected(index, getItemLabel(index));
        }
    }

    private String getItemLabel(int index) {
        // An index at or beyond items.length yields an empty label.
        return (items.length > index) ? items[index].label : "";
    }

    private void applyCurrentProgress() {
        seekBar.setProgress(currentProgress);
        notifyItemSelected(currentProgress);
    }

    private int indexToProgress(int index) {
        // With 5 items the interval is 25, so index 3 gives 75; with 4 items it is 33, so index 3
        // gives 99.
        final int interval = 100 / (itemsAmount - 1);
        return interval * index;
    }

    private int progressToIndex(int progress) {
        // Rounds to the nearest index using the same integer interval. Example: with 4 items and
        // interval 33, progress 50 gives 1.52 + 0.5, truncated to 2, and progress 99 gives 3.
        float tickInterval = 100 / (itemsAmount - 1);
        return (int) ((progress / tickInterval) + 0.5);
    }

    /**
     * createSeekBar must run first because drawBarBackground registers on the SeekBar. Drawing
     * waits for the first layout, so items and indicators set right after construction are still
     * used.
     */
    public void init() {
        createSeekBar();
        drawBarBackground();
    }

    /**
     * Animate seekbar thumb progress.
     *
     * @param to progress to set in seekbar
     */
    public void animateToProgress(int to) {
        // Does nothing while an animation is still running. Listeners are notified when the
        // animation starts, not when it ends.
        if (animation == null || animation.hasEnded()) {
            // The animation starts from startProgress rather than from the SeekBar's current
            // progress; 500 is the duration in milliseconds.
            animation = new ProgressAnimation(seekBar, startProgress, to);
            animation.setDuration(500);
            startAnimation(animation);
            notifyItemSelected(to);
        }
    }

    /**
     * Returns the progress of the base {@link SeekBar}
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public int getProgressValueHolder() {
        return progressValueHolder;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public Object getSeekbarTag() {
        return seekbarTag;
    }

    /**
     * Return the index of the item the {@link SeekBar} is currently snapping to.
     */
    public int getSelectedItemIndex() {
        // Derived from currentProgress, which the setters and onProgressChanged keep up to date.
        return progressToIndex(currentProgress);
    }

    public int getTextMarginTop() {
        return textMarginTop;
    }

    public Drawable getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change updates currentProgress; only changes made by the user can set
        // trackingProgress.
        currentProgress = progress;
        updateTrackingProgress(progress, fromUser);
        updateLastProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Resets tracking so that the next user-driven change is recorded afresh.
        startProgress = this.seekBar.getProgress();
        trackingProgress = -1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reapplying currentProgress also notifies the selection listener of the final item.
        applyCurrentProgress();
    }

    /**
     * Sets the items, one tick and label each, and whether the ticks and labels are drawn.
     */
    public void setItems(SeekBarItem[] items, boolean showIndicators) {
        // The count is validated first, so fewer than two items throws before any field changes.
        setItemsAmount(items.length);
        this.items = items;
        indicatorsPending = showIndicators;
    }

    public void setIndicatorColor(int indicatorColor) {
        // Ticks read this when they are added at the first layout, so it must be set before then.
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorDrawable(int drawable) {
        indicatorDrawableId = drawable;
    }

    public void setIndicatorSize(int size) {
        // size is taken in dp and stored in pixels, whereas setTextIndicatorTopMargin stores its
        // value as given.
        indicatorSize = size * density;
    }

    /**
     * Sets how many data points the {@link SeekBar} will consist of
     *
     * @param amount number of data points
     */
    public void setItemsAmount(int amount) {
        // Two items is the minimum because the interval divides by itemsAmount - 1.
        if (amount <= 1) {
            throw new IllegalStateException(
                    "SnappingSeekBar has to contain at least 2 items");
        }
        this.itemsAmount = amount;
    }

    public void setOnItemSelectionListener(OnItemSelectionListener listener) {
        this.itemSelectionListener = listener;
    }

    public void setProgress(int progress) {
        this.currentProgress = progress;
        // Unlike setProgressToIndex, this notifies the selection listener.
        applyCurrentProgress();
    }

    public void setProgressDrawable(int progressDrawable) {
        progressDrawableId = progressDrawable;
    }

    public void setProgressToIndex(int index) {
        currentProgress = indexToProgress(index);
        // Moves the thumb without notifying the selection listener.
        seekBar.setProgress(currentProgress);
    }

    public void setProgressToIndexWithAnimation(int index) {
        currentProgress = indexToProgress(index);
        // animateToProgress ignores the call while an animation is running, but currentProgress
        // already holds the new target.
        animateToProgress(currentProgress);
    }

    public void setProgressValueHolder(int progressValue) {
        progressValueHolder = progressValue;
    }

    public void setSeekBarClickEvent(android.view.View.OnClickListener listener) {
        seekBarClickListener = listener;
        if (seekBar != null) {
            seekBar.setOnClickListener(listener);
        }
    }

    public void setSeekbarTag(Object tag) {
        seekbarTag = tag;
        if (seekBar != null) {
            seekBar.setTag(tag);
        }
    }

    public void setTextIndicatorColor(int textIndicatorColor) {
        this.textIndicatorColor = textIndicatorColor;
    }

    public void setTextIndicatorTopMargin(float textIndicatorTopMargin) {
        this.textIndicatorTopMargin = textIndicatorTopMargin;
    }

    public void setTextMarginTop(int textMarginTop) {
        this.textMarginTop = textMarginTop;
    }

    public void setTextSize(int textSize) {
        // textSize is taken in dp and stored in pixels.
        this.textSize = density * textSize;
    }

    public void setTextSize(int textSize, Typeface typeface) {
        setTextSize(textSize);
        this.typeface = typeface;
    }

    public void setTextStyleId(int textStyleId) {
        this.textStyleId = textStyleId;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        thumb = thumbDrawable;
        if (seekBar != null) {
            // After init, the new thumb is applied at once and the padding is recomputed from its
            // width.
            setupThumb();
        }
    }

    public void setType(int type) {
        // This is read only when the background is composed, so it must be set before the first
        // layout.
        this.type = type;
    }

    public interface OnItemSelectionListener {
        void onItemSelected(int index, String label);
    }

}
