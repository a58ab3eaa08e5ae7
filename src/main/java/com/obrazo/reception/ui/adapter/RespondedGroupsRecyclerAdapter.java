/*
 * Shows respondent groups as a checkable list and reports each change to a listener. Groups marked
 * forced are shown disabled with a dimmed check mark. For the others a click toggles the box,
 * writes the new state into the group through setSelected and then calls onChangeStatusGroup. The
 * list passed to the constructor is the one shown and is changed in place by setGroupsList and
 * clear.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup;
import com.obrazo.reception.R;

import java.util.List;

public class RespondedGroupsRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May be null or replaced later; the click handler reads it at click time, so a new listener
     * also applies to rows already bound.
     */
    private OnChangeStatusGroup listener;
    private final List<SdkCentralRespondentGroup> groupsList;

    public RespondedGroupsRecyclerAdapter(Context context, List<SdkCentralRespondentGroup> list, OnChangeStatusGroup listener) {
        this.context = context;
        this.groupsList = list;
        this.listener = listener;
    }

    public void setListener(OnChangeStatusGroup listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    public void setGroupsList(List<SdkCentralRespondentGroup> list) {
        this.groupsList.clear();
        this.groupsList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SdkCentralRespondentGroup group = getItem(position);
        viewHolder.checkboxGroupName.setText(group.getDescription());
        viewHolder.checkboxGroupName.setChecked(group.isSelected());
        if (!group.isForced()) {
            viewHolder.checkboxGroupName.setEnabled(true);
            viewHolder.checkboxGroupName.setOnClickListener(v -> {
                // Looks the row up by its current adapter position at click time, and ignores the
                // click while the row has none, such as during removal.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    SdkCentralRespondentGroup groupChecked = getItem(adapterPosition);
                    // Toggles the view first and copies its checked state into the group, so view
                    // and model agree after the click.
                    viewHolder.checkboxGroupName.toggle();
                    groupChecked.setSelected(viewHolder.checkboxGroupName.isChecked());
                    if (listener != null) {
                        listener.onChangeStatusGroup(groupChecked);
                    }
                }
            });
            // Restores full opacity because a recycled row may have been dimmed while showing a
            // forced group.
            viewHolder.checkboxGroupName.getCheckMarkDrawable().setAlpha(255);
        } else {
            // A disabled view does not fire its click listener, so one left from an earlier
            // binding stays inert; the alpha 51 below is 20% of the full 255.
            viewHolder.checkboxGroupName.setEnabled(false);
            // Dim the check mark of groups that cannot be changed
            viewHolder.checkboxGroupName.getCheckMarkDrawable().setAlpha(51);
        }
    }

    public SdkCentralRespondentGroup getItem(int position) {
        return this.groupsList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.groupsList.size();
    }

    public void clear() {
        this.groupsList.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView checkboxGroupName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkboxGroupName = itemView.findViewById(R.id.checkboxGroupName);
        }
    }

    public interface OnChangeStatusGroup {
        void onChangeStatusGroup(SdkCentralRespondentGroup group);
    }
}
