/*
 * Maps between two numbering schemes: base positions of the wrapped adapter, and sectioned
 * positions that also count header rows. setSections sorts the headers and stores each one in
 * mSections under its sectioned position. Every RecyclerView callback then checks mSections to
 * choose between a header and a base row, translating the position back for the base adapter. View
 * types are shifted by one so that 0 stays free for headers.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

import orb.health.app.healthapp.R;

/**
 * Wraps a RecyclerView adapter and puts section header rows between its rows. A header shows its
 * title; a header with an empty title shows the loading text only while its process flag is on
 * (Chat uses that as the "loading older messages" row). The base adapter's change notifications are
 * passed on with their positions unchanged, so callers give positions in the sectioned list.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Keys are sectioned positions; SparseArray keeps them ascending, which
     * sectionedPositionToPosition relies on when it stops at the first later header.
     */
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are answered with a full refresh rather than forwarded.
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        /**
         * Base position the header sits before; sectionedPosition is filled in by setSections.
         */
        int firstPosition;
        int sectionedPosition;
        CharSequence title;
        /**
         * Only matters for an untitled header: true shows the loading text, false leaves the
         * header invisible.
         */
        boolean processOn;

        public Section(int firstPosition, CharSequence title, boolean processOn) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.processOn = processOn;
        }

        /**
         * Does not notify; the caller has to refresh that header's row for the change to show.
         */
        public void setProcessOn(boolean processOn) {
            this.processOn = processOn;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * Sections are placed in the order of their first position: the header of a section with first
     * position p comes before the base row p.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorts a copy so the caller's array order is untouched, though the Section objects
        // themselves get their sectionedPosition overwritten.
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                // Arrays.sort on objects is stable, so two sections with the same first position
                // keep their given order and their headers land next to each other.
                return o.firstPosition == o1.firstPosition ? 0 : (o.firstPosition < o1.firstPosition ? -1 : 1);
            }
        });
        // Each earlier header pushes later ones down by one. First positions 0 and 3 give
        // sectioned positions 0 and 4, base rows 0 to 2 sit at 1 to 3, and base row 3 sits at 5.
        int offset = 0;
        for (Section section : sorted) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Subtracts the number of headers at or before the position. With headers at 0 and 4, position
     * 5 passes both and maps to base row 3, while position 2 passes one and maps to 1.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            // A header has no base row.
            return RecyclerView.NO_POSITION;
        }
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // Undoes the +1 shift from getItemViewType before asking the base adapter.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = mSections.get(position);
        if (section != null) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            boolean hasTitle = section.title != null && section.title.length() > 0;
            if (sectionHolder.title != null) {
                // A titled header shows its title; an untitled one shows the loading text while
                // processOn is set, and otherwise its empty title.
                sectionHolder.title.setText(hasTitle || !section.processOn ? section.title
                        : mContext.getString(R.string.loading_text));
            }
            boolean shown = hasTitle || section.processOn;
            // A hidden header keeps its height: a list scrolled to its top then still shows
            // position 0, which is what asks for older rows.
            holder.itemView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Each section adds one row to the base count.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
