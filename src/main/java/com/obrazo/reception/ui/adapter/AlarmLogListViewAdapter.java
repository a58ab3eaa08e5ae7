/*
 * Shows an alarm's log entries in a list view, one two-line row for each entry. The first line
 * joins the entry's formatted date and the initials, and the second line shows the message. The
 * adapter holds its own list of the entries, and setAlarmLog replaces that list and asks the list
 * view to redraw.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.storage.database.greeendao.AlarmLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an alarm's log: time and initials of who did it, then the log message.
 */
public class AlarmLogListViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Entries are copied into this list, so adding to or removing from the caller's list is not
     * seen until setAlarmLog is called; a null list leaves it empty.
     */
    private final List<AlarmLog> alarmLog = new ArrayList<>();

    public AlarmLogListViewAdapter(Context context, List<AlarmLog> alarmLog) {
        this.context = context;
        if (alarmLog != null) {
            this.alarmLog.addAll(alarmLog);
        }
    }

    public void setAlarmLog(List<AlarmLog> alarmLog) {
        this.alarmLog.clear();
        if (alarmLog != null) {
            this.alarmLog.addAll(alarmLog);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarmLog.size();
    }

    @Override
    public AlarmLog getItem(int position) {
        return alarmLog.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = alarmLog.get(position).getId();
        // An entry with a null id takes its position instead, so the row at position 3 gets id 3.
        return id != null ? id : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.simple_list_item_2, parent, false);
        AlarmLog item = getItem(position);

        // Either part may be missing, and the two spaces are added only between two parts, so a
        // row with initials "AB" and no date shows just "AB".
        StringBuilder header = new StringBuilder();
        if (item.getDate() != null) {
            header.append(BusinessLogicRules.getDateTimeStringByDate(item.getDate()));
        }
        if (!TextUtils.isEmpty(item.getInitials())) {
            if (header.length() > 0) {
                header.append("  ");
            }
            header.append(item.getInitials());
        }
        ((TextView) view.findViewById(R.id.text1)).setText(header);
        ((TextView) view.findViewById(R.id.text2)).setText(item.getMessage());
        return view;
    }
}
