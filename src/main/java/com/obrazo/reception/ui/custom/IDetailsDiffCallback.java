/*
 * Gives DiffUtil two snapshots of detail rows so that a RecyclerView adapter receives only the
 * rows that changed. DiffUtil first pairs rows through areItemsTheSame and then calls
 * areContentsTheSame only on matched pairs, to decide whether a kept row must be rebound.
 */
package com.obrazo.reception.ui.custom;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.obrazo.reception.storage.database.IDetails;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Diff of two lists of detail rows: a row is the same item when its type, label and time match,
 * and has the same contents when its value, data, style and thumbnail match too.
 */
public class IDetailsDiffCallback extends DiffUtil.Callback {

    private final List<? extends IDetails> oldList;
    private final List<? extends IDetails> newList;

    public IDetailsDiffCallback(List<? extends IDetails> oldList, List<? extends IDetails> newList) {
        // A null list counts as empty, so a null old list against a new list of n rows is reported
        // as n insertions.
        this.oldList = oldList != null ? oldList : Collections.emptyList();
        this.newList = newList != null ? newList : Collections.emptyList();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IDetails oldItem = oldList.get(oldItemPosition);
        IDetails newItem = newList.get(newItemPosition);
        // TextUtils.equals and Objects.equals both treat two nulls as equal, so rows whose
        // identity fields are all null match each other.
        return TextUtils.equals(oldItem.getType(), newItem.getType())
                && TextUtils.equals(oldItem.getLabel(), newItem.getLabel())
                && Objects.equals(oldItem.getUtc(), newItem.getUtc());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IDetails oldItem = oldList.get(oldItemPosition);
        IDetails newItem = newList.get(newItemPosition);
        // A row whose value, data, style or thumbnail changed keeps its identity but is reported
        // as changed, so it is rebound in place instead of being removed and inserted again.
        return TextUtils.equals(oldItem.getValue(), newItem.getValue())
                && TextUtils.equals(oldItem.getData(), newItem.getData())
                && TextUtils.equals(oldItem.getStyle(), newItem.getStyle())
                && TextUtils.equals(oldItem.getThumb(), newItem.getThumb());
    }
}
