/*
 * Shows a themed alert dialog in which the user enters a phone number and ticks a checkbox, then
 * hands the result to a registered listener. The static factory packs every setting into the
 * argument Bundle, onCreate reads them back into fields, and onCreateDialog builds the view from
 * those fields, so the fragment must come from the factory or getArguments is null. The listener
 * is held only in a field set through setPhoneInputDialogListener, not in the Bundle, and the OK
 * button reports nothing while it is null.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

public class InputPhoneDialogFragment extends BaseDialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_EXISTING_VALUE = "KEY_EXISTING_VALUE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_ACTIVE_INPUT = "KEY_ACTIVE_INPUT";
    private SkyresponseLogger LOG;
    private String title;
    private String existingValue;
    private String tag;
    private int theme;
    private String message;
    private boolean activeInput;
    /**
     * Not stored in the arguments, so a fragment recreated by the system has no listener until the
     * setter is called again.
     */
    private OnPhoneInputDialogListener  listener;

    public interface OnPhoneInputDialogListener {
        /**
         * phone is the trimmed field text, or null when only the "+" prefix is left; anonymity is
         * the inverse of the checkbox state; tag is the factory's value passed back unchanged.
         */
        void onPhoneInput(String phone, Boolean anonymity, String tag);
    }

    /**
     * activeInput decides both whether the field is editable and whether the keyboard is forced
     * open; theme goes straight to the AlertDialog builder, and a missing value reads back as 0.
     */
    public static InputPhoneDialogFragment newInstance(String title, String message, String existingValue, String tag, boolean activeInput, int theme) {
        InputPhoneDialogFragment frag = new InputPhoneDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_EXISTING_VALUE, existingValue);
        args.putString(KEY_TAG, tag);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_ACTIVE_INPUT, activeInput);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        title = getArguments().getString(KEY_TITLE);
        existingValue = getArguments().getString(KEY_EXISTING_VALUE);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        message = getArguments().getString(KEY_MESSAGE);
        activeInput = getArguments().getBoolean(KEY_ACTIVE_INPUT);

        // The existing number goes through Utils.encrypt before it is written to the log, while
        // title, tag, theme and message are logged as given.
        LOG.logInfo("title:" + title + " existingValue:" + Utils.encrypt(existingValue) + " tag:" + tag + " theme:" + theme+ " message:" + message,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // For a retained fragment the dialog's dismiss message is cleared first, so tearing down
        // the view does not send it.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),theme);
        builder.setTitle(title);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching to a parent; the dialog takes ownership of this view through
        // builder.setView below.
        View view = inflater.inflate(R.layout.dialog_fragment_phone_input, (ViewGroup) getView(), false);
        TextView textViewPhoneNumberText = view.findViewById(R.id.textViewPhoneNumber);

        textViewPhoneNumberText.setText(message);
        // Lets a long message scroll inside the TextView rather than grow the dialog.
        textViewPhoneNumberText.setMovementMethod(new ScrollingMovementMethod());

        EditText mEdit = view.findViewById(R.id.editText);

        builder.setView(view);
        mEdit.clearFocus();
        mEdit.setEnabled(activeInput);
        // A null or empty start value becomes "+", so the field always opens with the prefix; for
        // example null gives text "+" with the cursor after it at index 1.
        if(TextUtils.isEmpty(existingValue)){
            existingValue="+";
        }
        mEdit.setText(existingValue);
        if (!TextUtils.isEmpty(existingValue)) {
            mEdit.setSelection(existingValue.length());
        }
        Context  context = getContext();
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LOG.logInfo("positive button click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (listener != null) {
                String text = mEdit.getText().toString().trim();
                // A field holding only the prefix counts as no number: "+" or " + " become null
                // after trim, while "+4412" is passed on unchanged.
                if (TextUtils.equals("+",text)){
                    text = null;
                }
                CheckBox checkBox = view.findViewById(R.id.phoneCheckBox);
                // An unchecked box reports anonymity true and a checked one reports false.
                listener.onPhoneInput(text, !checkBox.isChecked(), tag);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            LOG.logInfo("negative button click", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mEdit.clearFocus();
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

            dismiss();

        });
        setCancelable(true);
        // TYPE_CLASS_PHONE makes the keyboard show a phone-number layout for this field.
        mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        final AlertDialog dialog = builder.create();
        // Touches outside do not close the dialog, but back still cancels it because
        // setCancelable(true) is set above.
        dialog.setCanceledOnTouchOutside(false);
        if (activeInput) {
            mEdit.requestFocus();
            // ALWAYS_VISIBLE opens the keyboard when the dialog window gains focus, matching the
            // focus request on the field just before.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mEdit.setOnEditorActionListener((v, actionId, event) -> {
                // Done on the keyboard clicks the positive button so the same trim, prefix and
                // listener logic runs; returning false leaves the editor's own action handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return false;
            });
        }
        return dialog;
    }

    /**
     * Must be called after creation, and again after any recreation, for OK presses to reach the
     * caller.
     */
    public void setPhoneInputDialogListener(OnPhoneInputDialogListener  listener) {
        this.listener = listener;
    }
}
