package com.sytalix.snappingseekbar.library.views;

import android.content.Context;

/**
 * The seek bar that the app builds in code. The callers set the thumb, items, click listener and
 * tag after construction, so the inner {@link android.widget.SeekBar} is built when the bar is
 * first attached to a window.
 */
public class SnappingSeekBar extends DragableSnappingSeekBar {
    private boolean built;

    public SnappingSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!built) {
            built = true;
            init();
        }
    }
}
