package com.obrazo.reception.ui.adapter;

import android.content.Context;

import com.obrazo.reception.storage.database.IDetails;

import java.util.List;

/**
 * The notes on an alarm's user, shown as detail rows (label, text, time).
 */
public class UserNotesRecyclerAdapter extends DetailsRecyclerAdapter {

    public UserNotesRecyclerAdapter(Context context, List<? extends IDetails> items) {
        super(context, items, null, false, null, null, null, null);
    }
}
