/*
 * Lists the rows of a wrapped RecyclerView adapter and inserts a header row before the first item
 * of each section. Positions exist in two spaces: firstPosition counts in the wrapped adapter,
 * while sectionedPosition counts in the shown list, where each earlier header pushes an item one
 * place down. setSections works out the list positions once. Every call that takes a position
 * first checks whether that position is a header; otherwise it maps the position back to the
 * wrapped adapter and passes the call on.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Wraps a list adapter and puts a titled, coloured section header row before the first item of each section.
 * Rows of the wrapped adapter keep their own view types (shifted by one); type 0 is the section header.
 */
public class ListSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    private final int sectionResourceId;
    private final int textResourceId;
    private final LayoutInflater layoutInflater;
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keyed by list position, and SparseArray keeps its keys sorted, so the index order is the
     * same as the on-screen order.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    public ListSectionedAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        this.layoutInflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;

        // Any change in the wrapped adapter redraws the whole list. The header positions are not
        // worked out again here, so setSections has to be called again when items move.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    /**
     * A header placed before the item at firstPosition of the wrapped adapter.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        final CharSequence title;
        final int color;

        public Section(int firstPosition, CharSequence title, int color) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.color = color;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    /**
     * Replaces the sections; they are ordered by their first position.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        // Sorts the caller's array in place. Sorting is needed so that each section's offset
        // equals the number of headers placed before it.
        Arrays.sort(newSections, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        int offset = 0;
        for (Section section : newSections) {
            // Sections at wrapped positions 0 and 3 land at list positions 0 and 4: the first
            // header pushes item 3 down to 4.
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Position in the wrapped adapter of the row at the given list position, or NO_POSITION for a header.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each header at or before this position. With headers at list positions
        // 0 and 4, position 5 maps to 3 and position 2 maps to 1.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = layoutInflater.inflate(sectionResourceId, parent, false);
            return new SectionViewHolder(view, textResourceId);
        }
        // Subtracting one undoes the shift that getItemViewType adds, so the wrapped adapter gets
        // back its own type.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            Section section = sections.get(position);
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.title.setText(section.title);
            sectionViewHolder.itemView.setBackgroundColor(section.color);
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, so the first header is
        // MAX_VALUE and the second is MAX_VALUE - 1.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Five wrapped items and two sections give seven rows.
        return baseAdapter.getItemCount() + sections.size();
    }
}
