// Stand-in for the android-smart-image-view library's com.loopj.android.image.RoundSmartImageView
// (as this app uses it): a SmartImageView drawn clipped to the largest circle that fits the view.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class RoundSmartImageView extends SmartImageView {

    private final Path clip = new Path();

    public RoundSmartImageView(Context context) {
        super(context);
    }

    public RoundSmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundSmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clip.reset();
        clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
