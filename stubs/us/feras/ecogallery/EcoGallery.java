// Stand-in for the EcoGallery library's us.feras.ecogallery.EcoGallery: a horizontal gallery
// that shows one view per adapter item in a row and keeps one item selected. Tapping an item, or
// ending a scroll (the item nearest the middle), selects it; setSelection selects from code. Each
// change of the selection tells the OnItemSelectedListener at once; a new adapter selects its
// first item soon after unless setSelection comes first. userSelected is true when the
// current selection came from the user and false when it came from setSelection or setAdapter.
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    public boolean userSelected;

    private final LinearLayout row;
    private SpinnerAdapter adapter;
    private int selectedPosition = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedPosition = -1;
        fillRow();
        // Like a layout pass after a new adapter: the first item is selected unless code selects
        // another one first.
        post(new Runnable() {
            @Override
            public void run() {
                if (selectedPosition < 0) {
                    select(0, false);
                }
            }
        });
    }

    public void setSelection(int position) {
        select(position, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            select(positionAt(getScrollX() + getWidth() / 2), true);
        }
        return handled;
    }

    private void fillRow() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, row);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            row.addView(item);
        }
        if (selectedPosition >= count) {
            selectedPosition = -1;
        }
        if (selectedPosition >= 0) {
            row.getChildAt(selectedPosition).setSelected(true);
        }
    }

    private int positionAt(int x) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (x < row.getChildAt(i).getRight()) {
                return i;
            }
        }
        return row.getChildCount() - 1;
    }

    private void select(int position, boolean byUser) {
        int count = row.getChildCount();
        if (position >= count) {
            position = count - 1;
        }
        if (position < 0) {
            if (selectedPosition >= 0 && getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onNothingSelected(this);
            }
            selectedPosition = -1;
            return;
        }
        userSelected = byUser;
        if (position == selectedPosition) {
            return;
        }
        if (selectedPosition >= 0) {
            row.getChildAt(selectedPosition).setSelected(false);
        }
        selectedPosition = position;
        final View view = row.getChildAt(position);
        view.setSelected(true);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
            }
        });
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, view, position, adapter.getItemId(position));
        }
    }
}
