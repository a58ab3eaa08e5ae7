package com.obrazo.reception.ui.dialog;

import static com.quanevio.skyresponsesharedsdk.logger.LogSensitivity.NONSENSITIVE;
import static com.quanevio.skyresponsesharedsdk.logger.LogType.GENERAL;
import static com.obrazo.reception.util.LogUtils.getClassName;
import static com.obrazo.reception.util.LogUtils.getLineNumber;
import static com.obrazo.reception.util.LogUtils.getThreadName;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;

/**
 * Free-text dialog for reporting a problem. OK delivers the trimmed comment and Cancel reports a
 * cancellation, both with the dialog's tag so one listener can serve several dialogs.
 */
public class ReportProblemDialog extends BaseDialogFragment {
    private static final String TITLE = "TITLE";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";

    private SkyresponseLogger LOG;

    private String title;
    private String okButton;
    private String cancelButton;
    private String tag;

    private int theme;

    private OnReportProblemDialogListener listener;

    /**
     *
     * Create the dialog where the user enters a comment to report a problem
     *
     * @param title title of the dialog
     * @param okButton label o ok button
     * @param cancelButton label of the cancel button
     * @param tag tag for identify the dialog
     * @param theme theme of the dialog
     * @return dialog fragment
     */
    public static ReportProblemDialog newInstance(String title, String okButton, String cancelButton, String tag, int theme) {
        ReportProblemDialog dialog = new ReportProblemDialog();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(OK_BUTTON, okButton);
        args.putString(CANCEL_BUTTON, cancelButton);
        args.putString(KEY_TAG, tag);
        args.putInt(KEY_THEME, theme);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        title = getArguments().getString(TITLE);
        okButton = getArguments().getString(OK_BUTTON);
        cancelButton = getArguments().getString(CANCEL_BUTTON);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);

        LOG.logInfo("title:" + title + ",okButton:"+okButton + ",cancelButton:" + cancelButton + ",tag:" + tag + ",theme:" + theme,
                new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        LOG.logDebug("onDestroyView", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancelInput(tag);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);

        // Set the dialog title
        builder.setTitle(title);

        // Create the custom layout for the dialog
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fragment_report_problem, (ViewGroup) getView(), false);

        final EditText text = (EditText) dialogView.findViewById(R.id.editComment);

        builder.setView(dialogView);

        // The AlertDialog dismisses itself after this handler runs. The comment is trimmed, so an
        // empty or whitespace-only entry is delivered as "".
        builder.setPositiveButton(okButton, (dialog, id) -> {
            LOG.logInfo("positive button click", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

            // invoke callback when the ok button is pressed
            if (listener != null)
                listener.onReportProblem(text.getText().toString().trim(), tag);
        });

        // Add cancel button
        builder.setNegativeButton(cancelButton, (dialog, id) ->  {
            LOG.logInfo("negative button click", new LogSource(getClassName(), getLineNumber()), GENERAL, getThreadName(), NONSENSITIVE);

            // The dialog is dismissed before the listener runs, so onCancelInput is called while
            // the dialog is already closing.
            dialog.dismiss();
            // invoke callback when the cancel button is pressed
            if (listener != null)
                listener.onCancelInput(tag);
        });

        // Create the dialog
        final AlertDialog dialog1 = builder.create();
        // Only taps outside are blocked. The back key still cancels, and that path does not go
        // through the negative button handler; onCancel reports it to the listener instead.
        dialog1.setCanceledOnTouchOutside(false);
        // Opens the soft keyboard together with the dialog; getWindow() is usable here because
        // create() has already built the dialog.
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Focus goes to the comment field so the keyboard forced open above types into it once the
        // dialog shows.
        text.requestFocus();

        return dialog1;
    }

    /**
     * Set the listener of the diaog for managing the user's selection
     *
     */
    public void setReportProblemDialogListener(OnReportProblemDialogListener listener) {
        this.listener = listener;
    }

    public interface OnReportProblemDialogListener {
        // called when user submit the problem reports
        void onReportProblem(String comment, String tag);

        // called when user cancel the problem insertion, tag field is used to the calling activity or fragment can identify the dialog reported the event
        void onCancelInput(String tag);
    }
}
