package com.obrazo.reception.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A preference that only asks for a confirmation: the settings screen shows its dialog
 * ({@link CustomDialogPreferenceCompat}) and acts on the answer.
 */
public class CustomDialogPreference extends DialogPreference {

    public CustomDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDialogPreference(Context context) {
        super(context);
    }
}
