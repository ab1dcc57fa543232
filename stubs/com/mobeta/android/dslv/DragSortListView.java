// Stand-in for the drag-sort-listview library's com.mobeta.android.dslv.DragSortListView: a
// ListView whose rows can be moved. A long press on a row picks it up, the row follows the finger,
// and lifting the finger drops it on the row under the finger (above the first row: the first;
// below the last: the last). DropListener.drop(from, to) then gets the two adapter positions
// (headers not counted); the listener reorders the adapter. No drop listener, no dragging.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;
    private View dragView;
    private float downX;
    private float downY;
    private boolean cancelSent;
    private int touchSlop;
    // rows hold focusable buttons and pagers, so the list's own item long click never comes: the
    // list watches the hold itself
    private final Runnable pickUp = new Runnable() {
        @Override
        public void run() {
            int position = pointToPosition((int) downX, (int) downY);
            if (dropListener != null && isDataPosition(position)) {
                dragFrom = position;
                dragView = getChildAt(position - getFirstVisiblePosition());
                cancelSent = false;
                dragView.setAlpha(0.7f);
            }
        }
    };

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    private boolean isDataPosition(int position) {
        int first = getHeaderViewsCount();
        return position >= first && position < getCount() - getFooterViewsCount();
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragFrom = INVALID_POSITION;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            endDrag();
            downX = ev.getX();
            downY = ev.getY();
            postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
        } else if (dragFrom == INVALID_POSITION && (ev.getActionMasked() != MotionEvent.ACTION_MOVE
                || Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
            removeCallbacks(pickUp);
        }
        if (dragFrom == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        if (!cancelSent) {
            // the list stops its own press and scroll tracking while a row is dragged
            cancelSent = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            dragView.setTranslationY(ev.getY() - downY);
            break;
        case MotionEvent.ACTION_UP:
            int from = dragFrom;
            dragView.setTranslationY(0); // the row under the finger, not the dragged row over it
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (!isDataPosition(to)) {
                View firstChild = getChildAt(0);
                boolean above = firstChild == null || ev.getY() < firstChild.getTop()
                        || to != INVALID_POSITION && to < getHeaderViewsCount();
                to = above ? getHeaderViewsCount() : getCount() - getFooterViewsCount() - 1;
            }
            endDrag();
            if (to != from && dropListener != null) {
                dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            break;
        default:
            break;
        }
        return true;
    }
}
