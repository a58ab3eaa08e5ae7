/*
 * Error alert whose title, message, tag and Error come from the arguments stored by newInstance.
 * Both the OK button and cancellation report the tag and Error to an optional listener. When
 * enabled, a neutral button opens a ReportProblemDialog, and its text comes back through
 * onReportProblem. That method starts a ReportProblemCommand request through the inherited
 * ServerController, adding this dialog's message. onServiceResult picks out that request's result
 * by id and action, shows a follow-up error on failure, then dismisses and notifies the listener.
 * equalArguments compares tag, title, message and error code with another set of values.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.command.ReportProblemCommand;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.NetworkHelper;

public class ErrorDialogFragment extends BaseServerControllerDialogFragment implements ReportProblemDialog.OnReportProblemDialogListener {

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_ERROR = "KEY_ERROR";
    /**
     * The key string differs from the constant's name, but newInstance and onCreate both use the
     * constant, so the writes and reads match.
     */
    private static final String KEY_ENABLE_ERROR_PROBLEM = "KEY_ENABLE_REPORT_PROBLEM";

    /**
     * A second private logger that hides the inherited ones; it is assigned in onCreate.
     */
    private SkyresponseLogger LOG;
    private String title;
    private String tag;
    private String message;
    private Error error;
    private boolean enableReportProblem;
    private OnErrorDialogListener listener;

    /**
     * Storing the values in the arguments bundle lets onCreate read them back whenever the
     * fragment is created. The Error is stored with putParcelable.
     */
    public static ErrorDialogFragment newInstance(final String tag, final String title, final String message, final Error error,
                                                  final boolean enableReportProblem) {
        final ErrorDialogFragment fragment = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putParcelable(KEY_ERROR, error);
        args.putBoolean(KEY_ENABLE_ERROR_PROBLEM, enableReportProblem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // getArguments() is used without a null check, so this fragment must be created through
        // newInstance.
        this.title = getArguments().getString(KEY_TITLE);
        this.tag = getArguments().getString(KEY_TAG);
        this.message = getArguments().getString(KEY_MESSAGE);
        this.error = getArguments().getParcelable(KEY_ERROR);
        this.enableReportProblem = getArguments().getBoolean(KEY_ENABLE_ERROR_PROBLEM);
        LOG.logInfo("title:" + title + ",tag:" + tag + ",message:" + message + ",error:" + error, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared before super.onDestroyView, so tearing down a retained
        // fragment's dialog does not trigger the fragment's dismiss handling.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.logDebug("onCreateDialog", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(this.message);
        // The listener field is read at click time, so a listener set after the dialog was built
        // still receives the callback.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LOG.logInfo("click positive button", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (listener != null) {
                listener.onErrorDialogDismiss(tag, error);
            }
        });
        if (enableReportProblem) {
            alertDialogBuilder.setNeutralButton(R.string.send_error_report, (dialog, which) -> {
                // the neutral button's click listener is replaced in onStart so that
                // pressing it opens the report dialog instead of dismissing this one
            });
        }
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // -3 is DialogInterface.BUTTON_NEUTRAL. The button view exists only once super.onStart
            // has shown the dialog, which is why the listener is attached here rather than in
            // onCreateDialog.
            alertDialog.getButton(-3).setOnClickListener(view -> {
                final ReportProblemDialog reportProblemDialog = ReportProblemDialog.newInstance(getString(R.string.send_error_report),
                        getString(R.string.submit), getString(R.string.cancel), ReportProblemDialog.class.getName(),
                        R.style.AppTheme_AlertDialogTheme);
                reportProblemDialog.setReportProblemDialogListener(this);
                // The report dialog is tagged with its class name, which is the tag
                // onReportProblem checks. This fragment receives its callbacks.
                reportProblemDialog.show(getParentFragmentManager(), ReportProblemDialog.class.getName());
            });
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.logDebug("onCancel", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Cancelling reports the same tag and error as the OK button, so the listener sees one
        // dismissal callback either way.
        if (listener != null) {
            listener.onErrorDialogDismiss(tag, error);
        }
    }

    public void setErrorDialogListener(final OnErrorDialogListener listener) {
        this.listener = listener;
    }

    public boolean equalArguments(final String otherTag, final String otherTitle, final String otherMessage,
                                  final Error otherError) {
        // Null strings compare equal under TextUtils.equals. Two null errors match, one null and
        // one non-null do not, and two non-null errors are compared only by getCode(). For
        // example, the same tag, title and message with two errors both coded "E1" gives true.
        final boolean success = TextUtils.equals(otherTag, tag) && TextUtils.equals(otherTitle, title)
                && TextUtils.equals(otherMessage, message) && ((otherError == null && error == null) || (
                otherError != null && error != null && TextUtils.equals(otherError.getCode(), error.getCode())));
        LOG.logDebug("equalArguments:" + success, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return success;
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, data, nestedRequestId);
        // Only the result of this controller's current request with the ReportProblemCommand
        // action is handled; super has already logged every result.
        if (requestId == serverController.getRequestId() &&
                TextUtils.equals(requestIntent.getAction(), ReportProblemCommand.class.getName())) {
            // Result code 0 only ends the request. Code -1 ends it and shows a no-connection alert
            // when offline, or a general reporting error through the controller otherwise. Any
            // other code goes straight to the dismissal below.
            switch (resultCode) {
                case 0:
                    serverController.endRequest();
                    break;
                case -1:
                    serverController.endRequest();
                    if (!(NetworkHelper.isConnected(requireContext()))) {
                        serverController.showErrorAlert(getString(R.string.notification_error_no_connection),
                                "ERROR_DIALOG_GENERAL", false);
                    } else {
                        serverController.handleServerError(null, null,
                                getString(R.string.error_during_reporting_problem), null, null);
                    }
                    break;
            }

            // dismiss on any result of the report request
            dismiss();
            if (listener != null) {
                listener.onErrorDialogDismiss(tag, error);
            }
        }
    }

    @Override
    public void onCancelInput(final String dialogTag) {
        // nothing to do
    }

    @Override
    public void onReportProblem(final String userInput, final String dialogTag) {
        // Input from any dialog other than the report dialog shown from onStart, identified by its
        // class-name tag, is ignored.
        if (TextUtils.equals(dialogTag, ReportProblemDialog.class.getName())) {
            // The request carries the user's text together with this dialog's message. Its outcome
            // comes back through onServiceResult, filtered by the ReportProblemCommand action.
            serverController.startRequest(() -> serverController.getServiceHelper().getRequest(ReportProblemCommand.class.getName(),
                    ReportProblemCommand.prepareParameters(userInput, message)));
        }
    }

    public interface OnErrorDialogListener {
        void onErrorDialogDismiss(String tag, Error error);
    }
}
