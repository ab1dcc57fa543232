package com.sytalix.snappingseekbar.library.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

/**
 * Moves the progress of a {@link SeekBar} from one value to another over the animation's duration.
 */
public class ProgressAnimation extends Animation {
    private final SeekBar seekBar;
    private final int from;
    private final int to;

    public ProgressAnimation(SeekBar seekBar, int from, int to) {
        this.seekBar = seekBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        seekBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
