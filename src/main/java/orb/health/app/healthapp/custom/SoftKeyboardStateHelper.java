/*
 * Registers itself on the root view's tree observer as soon as it is built. On each global layout
 * it takes the difference between the root view's height and the window's visible frame as the
 * keyboard height. The open flag flips only when that difference crosses the threshold, so
 * listeners hear each opening and closing once rather than on every layout.
 */
package orb.health.app.healthapp.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches a view's layouts and tells its listeners when the soft keyboard opens or closes: the
 * keyboard counts as open while the window's visible area is more than 100dp shorter than the
 * root view.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        // Example: a root of 1920px and a visible frame of 0..1100 give 820px; at density 3 the
        // threshold is 300px, so the keyboard counts as open.
        int heightDiff = rootHeight - (r.bottom - r.top);
        float threshold = 100 * activityRootView.getResources().getDisplayMetrics().density;
        // Skips layouts where the window frame or the root view has no size yet.
        if (r.bottom <= 0 || rootHeight <= 0) {
            return;
        }
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            // A difference exactly equal to the threshold changes neither state.
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
