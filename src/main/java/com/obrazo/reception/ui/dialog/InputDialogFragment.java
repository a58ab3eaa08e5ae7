/*
 * Shows a modal free-text dialog whose settings travel in the fragment arguments. newInstance
 * stores title, buttons, preset value, tag, theme, length cap and layout choice; onCreate reads
 * them back; onCreateDialog builds an AlertDialog around a single-line or multi-line EditText. OK
 * hands the trimmed text and the tag to the registered listener, while the Cancel button and a
 * back-key cancel both call onCancelInput. When disableOkButtonIfEmpty is set, OK stays disabled
 * while the trimmed text is empty, checked on show and after each edit. The keyboard is kept
 * visible for the dialog window and hidden after either button and on dismissal.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.util.LogUtils;

public class InputDialogFragment extends BaseDialogFragment {

    /**
     * Callbacks carry the tag given at creation, so one shared listener can tell dialogs apart;
     * onCancelInput fires for both the Cancel button and a back-key cancel.
     */
    public interface OnInputDialogListener {
        void onInput(String inputValue, String tag);
        void onCancelInput(String tag);
    }

    private static final String TITLE = "TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String EXISTING_VALUE = "EXISTING_VALUE";
    private static final String KEY_MAX_LENGTH = "KEY_MAX_LENGTH";
    private static final String KEY_MULTILINE = "KEY_MULTILINE";
    private static final String KEY_DISABLE_OK_BUTTON_IF_EMPTY = "KEY_DISABLE_OK_BUTTON_IF_EMPTY";

    private String title;
    private String message;
    private String tag;
    private int theme;
    private String okButton;
    private String cancelButton;
    private String existingValue;
    /**
     * A maxLength of 0 or less leaves the field without a length filter.
     */
    private int maxLength;
    private boolean isMultiLine;
    /**
     * When false, the watcher and show listener leave OK enabled whatever the text.
     */
    private boolean disableOkButtonIfEmpty;

    /**
     * Kept only in memory, so it is null after the system recreates the fragment until the setter
     * runs again; each callback site checks for null.
     */
    private OnInputDialogListener listener;
    private SkyresponseLogger LOG;

    /**
     * Overload that defaults to keeping OK disabled for empty input.
     */
    public static InputDialogFragment newInstance(String title, String message, String okButton,
                                                  String cancelButton, String existingValue, String tag,
                                                  int theme, int maxLength, boolean multiline) {
        return newInstance(title, message, okButton, cancelButton, existingValue, tag, theme, maxLength, multiline, true);
    }

    public static InputDialogFragment newInstance(String title, String message, String okButton,
                                                  String cancelButton, String existingValue, String tag,
                                                  int theme, int maxLength, boolean multiline, boolean disableOkButtonIfEmpty) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(OK_BUTTON, okButton);
        args.putString(CANCEL_BUTTON, cancelButton);
        args.putString(EXISTING_VALUE, existingValue);
        args.putString(KEY_TAG, tag);
        args.putInt(KEY_THEME, theme);
        args.putInt(KEY_MAX_LENGTH, maxLength);
        args.putBoolean(KEY_MULTILINE, multiline);
        args.putBoolean(KEY_DISABLE_OK_BUTTON_IF_EMPTY, disableOkButtonIfEmpty);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        title = getArguments().getString(TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        okButton = getArguments().getString(OK_BUTTON);
        cancelButton = getArguments().getString(CANCEL_BUTTON);
        existingValue = getArguments().getString(EXISTING_VALUE);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        // Missing keys read as 0 and false; both factories always store them, so these match what
        // was passed.
        maxLength = getArguments().getInt(KEY_MAX_LENGTH);
        isMultiLine = getArguments().getBoolean(KEY_MULTILINE);
        disableOkButtonIfEmpty = getArguments().getBoolean(KEY_DISABLE_OK_BUTTON_IF_EMPTY);
        LOG.logInfo("title:" + title + ",message:" + message
                + ",okButton:" + okButton + ",cancelButton:" + cancelButton + ",existingValue:" + existingValue + ",tag:" + tag
                + ",theme:" + theme + ",maxLimit:" + maxLength + ",multiLine:" + isMultiLine, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // With a retained instance, clearing the dismiss message stops the old dialog's teardown
        // from reaching onDismiss here.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);
        builder.setTitle(title);
        builder.setMessage(message);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        // Both layouts must contain R.id.editText, since the same lookup follows either choice.
        if (isMultiLine) {
            dialogView = inflater.inflate(R.layout.dialog_fragment_input_multiline, (ViewGroup) getView(), false);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_fragment_input, (ViewGroup) getView(), false);
        }
        final EditText input = dialogView.findViewById(R.id.editText);
        if (maxLength > 0) {
            // LengthFilter caps the field at maxLength characters, so with 20 a 21st typed
            // character is dropped.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        builder.setView(dialogView);
        // Focus is requested later, in the show listener.
        input.clearFocus();
        input.setText(existingValue);

        if (!TextUtils.isEmpty(existingValue)) {
            input.setSelection(existingValue.length());
        }
        // Captured once so both button handlers can reach the input method service when clicked.
        Context context = getContext();
        builder.setPositiveButton(okButton, (dialog, which) -> {
            LOG.logDebug("positive button", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (listener != null) {
                listener.onInput(input.getText().toString().trim(), tag);
            }
            // Runs after the listener; the positive click also makes AlertDialog dismiss itself.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        });
        builder.setNegativeButton(cancelButton, (dialog, which) -> {
            LOG.logDebug("negative button,cancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // Dismisses first, then reports the cancel, then hides the keyboard using the field's
            // window token.
            dialog.dismiss();
            if (listener != null) {
                listener.onCancelInput(tag);
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        });
        AlertDialog inputDialog = builder.create();
        // Outside taps are ignored. The back key cancels, and onCancel reports that as Cancel.
        inputDialog.setCanceledOnTouchOutside(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the flag off this watcher does nothing, so OK's enabled state never
                // changes.
                if (disableOkButtonIfEmpty) {
                    String newValue = input.getText().toString().trim();
                    if (TextUtils.isEmpty(newValue)) {
                        inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }
        });
        // Done clicks OK only for non-blank text, whatever disableOkButtonIfEmpty says; returning
        // false then leaves the action to the editor's default handling.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String newValue = input.getText().toString().trim();
                if (!TextUtils.isEmpty(newValue)) {
                    inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            return false;
        });
        // Set on the new window before it is shown, so the keyboard appears as soon as the field
        // takes focus.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Buttons exist only after the dialog shows. The initial OK state for the preset text is
        // therefore set here, because the watcher reacts only to later edits.
        inputDialog.setOnShowListener((dialog) -> {
            input.requestFocus();
            if (disableOkButtonIfEmpty) {
                if (TextUtils.isEmpty(input.getText().toString().trim())) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        return inputDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back-key path; the Cancel button reports through its own handler, which dismisses the
        // dialog first.
        if (listener != null) {
            listener.onCancelInput(tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard only when the fragment view exists and is still attached to a window.
        if (getDialog() != null && getView() != null) {
            if (getView().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    /**
     * Must be called again after the fragment is recreated, since the listener is not kept in the
     * arguments.
     */
    public void setInputDialogListener(OnInputDialogListener listener) {
        this.listener = listener;
    }
}
