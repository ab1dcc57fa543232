// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuListView: a
// ListView whose rows, swiped to the left, show the buttons a SwipeMenuCreator gave them. Each row
// of the adapter is wrapped in a frame that holds the row above its menu; a horizontal swipe
// slides the row aside, and a tap on a button calls OnMenuItemClickListener with the adapter
// position (headers not counted), the menu and the button's index. Returning false closes the menu.
// A touch outside the open menu closes it. No creator (or an empty menu) means no swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;

    private int touchSlop;
    private float downX, downY, startOffset;
    private Row touchedRow, openRow;
    private boolean swiping, swallowing;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallowing = false;
            touchedRow = rowAt(downX, downY);
            if (openRow != null) {
                boolean onMenu = touchedRow == openRow
                        && downX - openRow.getLeft() >= openRow.getWidth() - openRow.menuWidth;
                if (!onMenu) {
                    openRow.setOffset(0);
                    openRow = null;
                    swallowing = true;
                    return true;
                }
            }
            startOffset = touchedRow != null ? touchedRow.content.getTranslationX() : 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (swallowing) {
                return true;
            }
            float dx = ev.getX() - downX;
            if (!swiping && touchedRow != null && touchedRow.menuWidth > 0
                    && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (swipeListener != null) {
                    swipeListener.onSwipeStart(touchedRow.position);
                }
            }
            if (swiping) {
                touchedRow.setOffset(Math.max(-touchedRow.menuWidth, Math.min(0, startOffset + dx)));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swallowing) {
                swallowing = false;
                return true;
            }
            if (swiping) {
                swiping = false;
                if (touchedRow.content.getTranslationX() < -touchedRow.menuWidth / 2f) {
                    touchedRow.setOffset(-touchedRow.menuWidth);
                    openRow = touchedRow;
                } else {
                    touchedRow.setOffset(0);
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(touchedRow.position);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** One list row: the adapter's view above a right-aligned strip of menu buttons. */
    private final class Row extends FrameLayout {
        View content;
        SwipeMenu menu;
        int position;
        int menuWidth;
        final LinearLayout menuView;

        Row(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setVisibility(INVISIBLE);
            addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        void setMenu(SwipeMenu swipeMenu) {
            menu = swipeMenu;
            menuWidth = 0;
            int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                    getResources().getDisplayMetrics());
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = swipeMenu.getMenuItem(i);
                // An item of width 0 gets 90 dp in this stub; the library passes the item's width
                // to the button's layout unchanged.
                int width = item.width > 0 ? item.width : defaultWidth;
                // Each button here is one TextView with its icon drawn above its title. The
                // library builds a vertical LinearLayout holding a separate ImageView and
                // TextView.
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            setOffset(0);
                            if (openRow == Row.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += width;
            }
        }

        /**
         * The row jumps to its new offset at once in this stub, whereas the library scrolls the
         * menu open or shut with an animation.
         */
        void setOffset(float x) {
            content.setTranslationX(x);
            menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Wraps the app's adapter so that each of its rows sits in a Row. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.setContent(inner.getView(position, row.content, parent));
            if (row.menu == null && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext(), inner.getItemViewType(position));
                menuCreator.create(menu);
                row.setMenu(menu);
            }
            row.position = position;
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
