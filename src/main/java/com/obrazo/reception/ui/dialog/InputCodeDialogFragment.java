/*
 * Shows a modal text-entry dialog whose settings travel in the fragment arguments: newInstance
 * packs them, onCreate unpacks them into fields, and onCreateDialog builds an AlertDialog around
 * one EditText from them. OK is enabled only while the trimmed text is non-empty and at least
 * inputSymbolsLimit characters long. That rule is checked when the dialog shows, after every edit
 * and on the keyboard Done action. OK hands the trimmed text to the registered listener, and
 * Cancel or back reports a cancel; both carry the tag and the optional Serializable given at
 * creation. The soft keyboard is forced visible while the dialog is up and hidden on focus loss or
 * dismissal.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import java.io.Serializable;

public class InputCodeDialogFragment extends BaseDialogFragment {

    /**
     * Both callbacks get the tag and the Serializable passed to newInstance unchanged, which is
     * null when none was given, so one listener can tell several dialogs apart. onCancelInputCode
     * fires for both the Cancel button and a back-key cancel.
     */
    public interface OnInputCodeDialogListener {
        void onInputCode(String inputCode, String tag, Serializable serializable);
        void onCancelInputCode(String tag, Serializable serializable);
    }

    /**
     * Argument keys; they only need to be distinct from each other within this fragment's Bundle.
     */
    private static final String TITLE = "TITLE";
    private static final String KEY_KEYBOARD_TYPE = "KEY_KEYBOARD_TYPE";
    private static final String KEY_INPUT_SYMBOLS_LIMIT = "KEY_INPUT_SYMBOLS_LIMIT";
    private static final String KEY_PLACEHOLDER = "KEY_PLACEHOLDER";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String EXISTING_VALUE = "EXISTING_VALUE";
    private static final String KEY_SERIALIZABLE = "KEY_SERIALIZABLE";

    private String title;
    private String placeholder;
    private String message;
    private String tag;
    private int theme;
    private String okButton;
    private String cancelButton;
    private String existingValue;
    /**
     * An Android InputType flag set applied to the field.
     */
    private int keyboardType;
    /**
     * Minimum trimmed length for OK; 0 means any non-blank text qualifies.
     */
    private int inputSymbolsLimit;

    /**
     * Held only in memory, not in the arguments, so after the system recreates the fragment it
     * stays null until the setter is called again; every callback site checks for null.
     */
    private OnInputCodeDialogListener listener;
    private SkyresponseLogger LOG;

    /**
     * Overload with no Serializable payload.
     */
    public static InputCodeDialogFragment newInstance(String title, String message, String okButton, String cancelButton, String existingValue, String placeholder, String tag, int keyboardType, int inputSymbolsLimit, int theme) {
        return newInstance(title, message, okButton, cancelButton, existingValue, placeholder, tag, keyboardType, inputSymbolsLimit, theme, null);
    }

    public static InputCodeDialogFragment newInstance(String title, String message, String okButton, String cancelButton, String existingValue, String placeholder, String tag, int keyboardType, int inputSymbolsLimit, int theme, Serializable serializable) {
        InputCodeDialogFragment fragment = new InputCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(OK_BUTTON, okButton);
        args.putString(CANCEL_BUTTON, cancelButton);
        args.putString(EXISTING_VALUE, existingValue);
        args.putString(KEY_TAG, tag);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_PLACEHOLDER, placeholder);
        args.putInt(KEY_KEYBOARD_TYPE, keyboardType);
        args.putInt(KEY_INPUT_SYMBOLS_LIMIT, inputSymbolsLimit);
        // Leaving the key out makes getSerializable return null later, and that null is what
        // listeners receive.
        if (serializable != null) {
            args.putSerializable(KEY_SERIALIZABLE, serializable);
        }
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
        placeholder = getArguments().getString(KEY_PLACEHOLDER);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        // These defaults apply only when a key is missing; both factories always store the value.
        keyboardType = getArguments().getInt(KEY_KEYBOARD_TYPE, InputType.TYPE_CLASS_TEXT);
        inputSymbolsLimit = getArguments().getInt(KEY_INPUT_SYMBOLS_LIMIT, 0);
        LOG.logInfo("title:" + title + ",message:" + message + ",placeholder:" + placeholder
                + ",okButton:" + okButton + ",cancelButton:" + cancelButton + ",existingValue:" + existingValue + ",tag:" + tag
                + ",theme:" + theme + ",keyboardType:" + keyboardType + ",inputSymbolsLimit:" + inputSymbolsLimit, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Clearing the dismiss message detaches the dialog's dismiss callback, so tearing down the
        // view of a retained instance does not report a dismissal to this fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            // The payload is read from the arguments at callback time, so it survives recreation
            // like the rest of the settings.
            listener.onCancelInputCode(tag, getArguments().getSerializable(KEY_SERIALIZABLE));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard through the fragment view's window and is skipped when that view is
        // absent or detached, because then there is no token to hide from.
        if (getDialog() != null && getView() != null) {
            if (getView().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // theme is a style resource; passing 0 lets the builder fall back to the context's default
        // alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);
        builder.setTitle(title);
        builder.setMessage(message);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getView() only supplies layout parameters here (attachToRoot false), because the builder
        // attaches dialogView itself.
        View dialogView = inflater.inflate(R.layout.dialog_fragment_input, (ViewGroup) getView(), false);
        final EditText input = dialogView.findViewById(R.id.editText);
        input.setHint(placeholder);
        builder.setView(dialogView);
        input.setText(existingValue);
        input.setInputType(keyboardType);

        // Puts the cursor after the preset text; isEmpty also covers a null existing value.
        if (!TextUtils.isEmpty(existingValue)) {
            input.setSelection(existingValue.length());
        }
        builder.setPositiveButton(okButton, (dialog, which) -> {
            LOG.logInfo("positive button", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (listener != null) {
                // Sends the trimmed text, so " 1234 " arrives as "1234"; AlertDialog dismisses
                // itself after a positive click.
                listener.onInputCode(input.getText().toString().trim(), tag, getArguments().getSerializable(KEY_SERIALIZABLE));
            }
        });
        builder.setNegativeButton(cancelButton, (dialog, which) -> {
            LOG.logInfo("negative button,cancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // The dialog is dismissed first, then the listener callback runs.
            dialog.dismiss();
            if (listener != null) {
                listener.onCancelInputCode(tag, getArguments().getSerializable(KEY_SERIALIZABLE));
            }
        });
        AlertDialog inputDialog = builder.create();
        // setText ran before this watcher is attached, so it reacts only to later edits. The
        // initial OK state is set in the show listener instead, once the buttons exist.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With inputSymbolsLimit 4, typing "12" keeps OK disabled and "1234" enables it.
                if (!validateInputValue(input)) {
                    inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        // Done submits through the OK button's own click path only for valid input; returning true
        // consumes the action in either case.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInputValue(input)) {
                    inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            return true;
        });
        // Runs once the dialog's buttons exist, so getButton returns them here; it focuses the
        // field and sets OK from the preset text.
        inputDialog.setOnShowListener((dialog) -> {
            input.requestFocusFromTouch();
            if (!validateInputValue(input)) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(false);
            } else {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(true);
            }
        });

        // Outside taps are ignored. The back key cancels, and onCancel reports that as Cancel.
        inputDialog.setCanceledOnTouchOutside(false);

        // Shows the keyboard when the field gains focus and hides it on focus loss, but only while
        // the view still has a window token.
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            } else if (v != null) {
                if (v.getContext() != null) {
                    if (v.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        return inputDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Clearing these flags lets the dialog window take focus and keyboard input; the
            // soft-input mode then keeps the keyboard shown while it is focused.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Whitespace-only input trims to length 0 and fails. With limit 0, any non-blank text passes;
     * with limit 6, "12345" fails and "123456" passes.
     */
    private boolean validateInputValue(EditText input) {
        String newValue = input.getText().toString().trim();
        return newValue.length() != 0 && newValue.length() >= inputSymbolsLimit;
    }

    public void setInputCodeDialogListener(InputCodeDialogFragment.OnInputCodeDialogListener listener) {
        this.listener = listener;
    }
}
