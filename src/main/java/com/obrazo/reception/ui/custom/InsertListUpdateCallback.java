package com.obrazo.reception.ui.custom;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes list updates on to an adapter and remembers the first position where rows were inserted
 * (-1 when none were), so that the list can scroll to the new rows.
 */
public class InsertListUpdateCallback implements ListUpdateCallback {

    private final RecyclerView.Adapter adapter;
    private int firstInsert = -1;

    public InsertListUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        if (firstInsert == -1 || position < firstInsert) {
            firstInsert = position;
        }
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    public int getFirstInsert() {
        return firstInsert;
    }
}
