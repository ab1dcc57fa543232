/*
 * Static helpers for the seek bar views: tinting a drawable, moving a view inside a RelativeLayout
 * by its left margin, and running a callback once after a view's next global layout pass.
 * runOnceAfterLayout is how callers defer work that needs real view sizes.
 */
package com.sytalix.snappingseekbar.library.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Contains helper methods for UI manipulation
 */
public class ViewUtils {

    public static void applyColorFilter(final Drawable drawable, final int color) {
        // MULTIPLY keeps the drawable's alpha and scales its colors by the given color, so white
        // areas take on that color exactly.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    public static void setLeftMargin(final View view, final int margin) {
        // The view must be a child of a RelativeLayout; other layout params fail this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public static void runOnceAfterLayout(final View view, final ViewCallback callback) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    notifyLaidOut();
                    // The listener removes itself after its first call, so the callback runs once.
                    // The observer is fetched again because the one captured at registration may
                    // no longer be alive, and a dead observer cannot be used.
                    removeListener();
                }

                private void notifyLaidOut() {
                    if (callback != null) {
                        callback.onLaidOut(view);
                    }
                }

                private void removeListener() {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    public interface ViewCallback {
        void onLaidOut(final View view);
    }
}
