/*
 * Ties one background request made through ServiceHelper to a screen's lifecycle, showing a
 * progress dialog while it runs and turning failure bundles into error dialogs. requestId holds
 * the tracked request, with -1 meaning none: startRequest sets it, endRequest and cancelRequest
 * clear it, and onSaveInstanceState and onCreate carry it across recreation. The host must forward
 * its lifecycle calls. onResume registers the result listener and re-syncs the progress dialog,
 * and onPause unregisters it. Dialogs are only committed between onResume and onSaveInstanceState.
 */
package com.obrazo.reception.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.fragment.ProgressDialogFragment;
import com.obrazo.reception.util.LogUtils;

import java.net.HttpURLConnection;

import commandexecutorservice.ServiceHelper;

public class ServerController implements ErrorDialogFragment.OnErrorDialogListener {
    public static final String ERROR_DIALOG_GENERAL = "ERROR_DIALOG_GENERAL";
    /**
     * Dismissing a dialog shown with this tag sends the user to the login screen and finishes the
     * activity.
     */
    public static final String ERROR_DIALOG_AUTH_TAG = "AUTH_ERROR_TAG";
    /**
     * Tracked request id; -1 means none, and startRequest only starts a new request while it is
     * -1.
     */
    protected long requestId = -1;
    protected ServiceHelper serviceHelper;
    private FragmentManager fragmentManager;
    private static final String PROGRESS_FRAGMENT_TAG = "PROGRESS_FRAGMENT_TAG";
    private static final String ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG";
    private final static String ERROR_DIALOG_BAD_CREDENTIALS_TAG = "ERROR_DIALOG_BAD_CREDENTIALS_TAG";
    private final static String ERROR_DIALOG_PARSE = "ERROR_DIALOG_PARSE";
    private final static String ERROR_DIALOG_SAVE_RESULTS = "ERROR_DIALOG_SAVE_RESULTS";
    private final static String ERROR_DIALOG_ERROR_FROM_SERVER = "ERROR_DIALOG_ERROR_FROM_SERVER";
    private final static String ERROR_DIALOG_EMPTY_DEVICE_TOKEN = "ERROR_DIALOG_EMPTY_DEVICE_TOKEN";
    private ServiceHelper.OnServiceResultListener onServiceResultListener;
    /**
     * Colour resource used while progressColor is -1.
     */
    private int progressColorRes = R.color.progress_bar_color_dark;
    /**
     * Resolved colour value; -1 means the progress dialog falls back to progressColorRes.
     */
    private int progressColor = -1;
    private ProgressCallback progressCallback;
    private String tag;
    /**
     * Bundle key for saving requestId; setRequestIdKeyWithPostfix gives each controller its own
     * key, e.g. postfix 2 yields request_id_2.
     */
    private String requestIdKey = "request_id";
    /**
     * False until onResume and again after onSaveInstanceState; progress and error dialogs
     * requested in that window are logged and not shown.
     */
    private boolean canDoFragmentTransaction = false;
    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;
    protected Activity activity;

    /**
     * Takes a colour resource; progressColor stays -1, so the default progress dialog is built
     * from that resource.
     */
    public ServerController(Activity activity, ServiceHelper serviceHelper, FragmentManager fragmentManager, int id, ServiceHelper.OnServiceResultListener onServiceResultListener, int progressColor) {
        this.serviceHelper = serviceHelper;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.onServiceResultListener = onServiceResultListener;
        this.progressColorRes = progressColor;
        setDefaultProgressCallback();
    }

    /**
     * Uses the caller's progress callback instead of the dialog-based default, with the colour
     * read from the theme's defaultProgressBarColor attribute.
     */
    public ServerController(Activity activity, ServiceHelper serviceHelper, FragmentManager fragmentManager, int id, ServiceHelper.OnServiceResultListener onServiceResultListener, ServerController.ProgressCallback progressCallback) {
        this.serviceHelper = serviceHelper;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.onServiceResultListener = onServiceResultListener;
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
        int progressColor = typedValue.data;
        this.progressCallback = progressCallback;
        this.setProgressColor(progressColor);
    }

    /**
     * Neither resolves a theme colour nor installs the default callback; the given callback and
     * colour resource are used as they are.
     */
    public ServerController(Activity activity, ServiceHelper serviceHelper, FragmentManager fragmentManager, int id, ServiceHelper.OnServiceResultListener onServiceResultListener, int progressColor, ServerController.ProgressCallback progressCallback) {
        this.serviceHelper = serviceHelper;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.onServiceResultListener = onServiceResultListener;
        this.progressColorRes = progressColor;
        this.progressCallback = progressCallback;
    }

    /**
     * Installs the dialog-based default callback and the colour resolved from the theme's
     * defaultProgressBarColor attribute.
     */
    public ServerController(Activity activity, ServiceHelper serviceHelper, FragmentManager fragmentManager, int id, ServiceHelper.OnServiceResultListener onServiceResultListener) {
        this.serviceHelper = serviceHelper;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.onServiceResultListener = onServiceResultListener;
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
        int progressColor = typedValue.data;
        this.setDefaultProgressCallback();
        this.setProgressColor(progressColor);
    }

    /**
     * The default callback keeps at most one progress dialog, looked up by tag in the fragment
     * manager.
     */
    protected void setDefaultProgressCallback() {
        this.progressCallback = new ServerController.ProgressCallback() {
            @Override
            public void showProgress() {
                // Skipped when a dialog is already attached, so repeated calls, such as from
                // onResume, do not stack dialogs.
                if (fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG) == null) {
                    ProgressDialogFragment fragment;
                    // Passes the resource id when no resolved colour is set, otherwise the colour
                    // value, with the last argument set to true or false respectively.
                    if (progressColor == -1) {
                        fragment = ProgressDialogFragment.newInstance(PROGRESS_FRAGMENT_TAG, false, progressColorRes, true);
                    } else {
                        fragment = ProgressDialogFragment.newInstance(PROGRESS_FRAGMENT_TAG, false, progressColor, false);
                    }

                    if (canDoFragmentTransaction) {
                        fragment.show(fragmentManager, PROGRESS_FRAGMENT_TAG);
                    } else {
                        LOG.logInfo("progressDialogFragment show does not call because canDoFragmentTransaction is false", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    }
                }

            }

            @Override
            public void hideProgress() {
                ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT_TAG);
                if (progressDialogFragment != null) {
                    // Dismissal allowing state loss, so hiding still works after state is saved,
                    // unlike showing.
                    progressDialogFragment.dismissAllowingStateLoss();
                }
            }
        };
    }

    /**
     * Restores the saved id and drops it to -1 if ServiceHelper no longer reports it pending, e.g.
     * the request finished while the activity was being recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // check was our request pending
            requestId = savedInstanceState.getLong(requestIdKey, -1);
            if (requestId != -1 && !serviceHelper.isPending(requestId)) {
                requestId = -1;
            }
        }
    }

    public void onPause() {
        // While paused no results reach this listener; onResume re-checks the pending state to
        // catch up.
        serviceHelper.removeListener(onServiceResultListener);
    }

    public void onResume() {
        // Set before the dialog work below so showProgress can commit its fragment.
        canDoFragmentTransaction = true;
        serviceHelper.addListener(onServiceResultListener);

        // check if our request is still pending in background and hide progress to correct UI
        if (requestId != -1 && !serviceHelper.isPending(requestId)) {
            requestId = -1;
            hideProgress();
        } else if (requestId != -1) {
            showProgress();
        }

        // Reattaches this controller to an error dialog that survived recreation, so its dismissal
        // still reaches onErrorDialogDismiss.
        Fragment fragment = fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
        if (fragment instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragment).setErrorDialogListener(this);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(requestIdKey, requestId);
        // Android rejects fragment commits after state is saved, so later show requests are
        // skipped until the next onResume.
        canDoFragmentTransaction = false;
    }

    public void showProgress() {
        LOG.logDebug("showProgress, requestId:" + requestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        progressCallback.showProgress();
    }

    public void hideProgress() {
        LOG.logDebug("hideProgress, requestId:" + requestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        progressCallback.hideProgress();
    }

    public void showErrorAlert(String message, String tag, boolean cancelable) {
        showErrorAlert(message, tag, null, cancelable);
    }


    /**
     * Keeps a single error dialog under ERROR_FRAGMENT_TAG, replacing any different one.
     */
    protected void showErrorAlert(String message, String tag, Error serverError, boolean cancelable) {
        LOG.logDebug("showErrorAlert, message:" + message + ",tag:" + tag, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        ErrorDialogFragment errorDialogFragment = (ErrorDialogFragment) fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
        // An identical dialog already on screen is left in place, so a repeated error does not
        // make it flash.
        if (errorDialogFragment != null && errorDialogFragment.equalArguments(tag, null, message, serverError)) {
            return;
        }

        // The old dialog is dismissed even when the new one cannot be shown, leaving no dialog in
        // that case.
        hideErrorAlert();
        if (canDoFragmentTransaction) {
            errorDialogFragment = ErrorDialogFragment.newInstance(tag, null, message, serverError, cancelable);
            errorDialogFragment.setErrorDialogListener(ServerController.this);
            errorDialogFragment.show(fragmentManager, ERROR_FRAGMENT_TAG);
        } else {
            LOG.logInfo("showAlert is missing, because canDoFragmentTransaction = false", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    protected void hideErrorAlert() {
        ErrorDialogFragment errorDialogFragment;
        errorDialogFragment = (ErrorDialogFragment) fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
        if (errorDialogFragment != null) {
            errorDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onErrorDialogDismiss(String tag, Error error) {
        // Only the auth tag acts on dismissal; other dialogs just close.
        if (TextUtils.equals(tag, ERROR_DIALOG_AUTH_TAG)) {
            LoginActivity.start(activity);
            activity.finish();
        }
    }

    /**
     * Maps a failed-result bundle to one error dialog. A null bundle shows genericServerError; a
     * bundle without type_error shows nothing. errorServer is a format string given the HTTP
     * status, e.g. "Server error %d" with 500 becomes "Server error 500".
     */
    public void handleServerError(Bundle data, String errorServer, String genericServerError, String parseServerError, String errorSaveInStorage) {
        if (data != null) {
            // This fix com.obrazo.reception.model.response.Error classLoader
            data.setClassLoader(ObrazoCore.getInstance().getContext().getClassLoader());

            if (data.containsKey("type_error")) {
                HttpCommand.TypeError typeError = (HttpCommand.TypeError) data.getSerializable("type_error");
                switch (typeError) {
                    case ErrorNetwork:
                        showErrorAlert(activity.getString(R.string.notification_error_no_connection), ERROR_DIALOG_GENERAL, false);
                        break;
                    case ErrorBadSsl:
                        showErrorAlert(activity.getString(R.string.notification_error_bad_ssl_connection), ERROR_DIALOG_GENERAL, false);
                        break;
                    case ErrorHttp:
                        Error error = data.getParcelable("ERROR");
                        // A 401 logs out and shows the auth dialog, whose dismissal opens the
                        // login screen; the error body is not checked further.
                        if (data.getInt("status_error_code") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            BusinessLogicRules.logout(activity);
                            showErrorAlert(activity.getString(R.string.error_session_token_is_invalid), ERROR_DIALOG_AUTH_TAG, error, true);
                            return;
                        }
                        if (error != null) {
                            if (TextUtils.equals(error.getCode(), "invalid_grant") && TextUtils.equals(error.getMsg(), "The user name or password is incorrect.")) {
                                // The two literals differ, so this is false and the
                                // bad-credentials dialog is not cancelable.
                                boolean test = TextUtils.equals("obrazo", "viser");
                                showErrorAlert(activity.getString(R.string.error_bad_credentials), ERROR_DIALOG_BAD_CREDENTIALS_TAG, error, test);
                            } else if (TextUtils.equals(error.getCode(), "ERROR_INVALIDTOKEN")) {
                                BusinessLogicRules.logout(activity);
                                showErrorAlert(activity.getString(R.string.error_session_token_is_invalid), ERROR_DIALOG_AUTH_TAG, error, true);
                            } else if (TextUtils.equals(error.getCode(), "TwoFactorTooManyFailedAttempts")) {
                                BusinessLogicRules.logout(activity);
                                showErrorAlert(activity.getString(R.string.two_factor_too_many_attempts), ServerController.ERROR_DIALOG_GENERAL, error, true);
                            } else if (!TextUtils.isEmpty(error.getMsg()) || !TextUtils.isEmpty(error.getText())) {
                                String message = !TextUtils.isEmpty(error.getMsg()) ? error.getMsg() : error.getText();
                                showErrorAlert(message, ERROR_DIALOG_ERROR_FROM_SERVER, error, true);
                            } else {
                                // A body with no matching code and no message falls back to the
                                // formatted HTTP status.
                                showErrorAlert(String.format(errorServer, data.getInt("status_error_code")), ERROR_DIALOG_GENERAL, error, true);
                            }
                        } else {
                            showErrorAlert(String.format(errorServer, data.getInt("status_error_code")), ERROR_DIALOG_GENERAL, true);
                        }
                        break;
                    case ErrorParseServerResponse:
                        showErrorAlert(parseServerError, ERROR_DIALOG_PARSE, true);
                        break;
                    case ErrorEmptyDeviceToken:
                        showErrorAlert(activity.getString(R.string.empty_device_token), ERROR_DIALOG_EMPTY_DEVICE_TOKEN, true);
                        break;
                    case ErrorSaveInStorageResults:
                        showErrorAlert(errorSaveInStorage, ERROR_DIALOG_SAVE_RESULTS, true);
                        break;
                    // Any other error type shows nothing.
                    default:
                        break;
                }
            }
        } else {
            showErrorAlert(genericServerError, ERROR_DIALOG_GENERAL, true);
        }
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public ServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public void setProgressColorRes(int progressColorRes) {
        this.progressColorRes = progressColorRes;
        // Resetting the resolved colour lets the new resource take effect on the next progress
        // dialog.
        this.progressColor = -1;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressCallback(ServerController.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void cancelRequest() {
        // Only a request that ServiceHelper still reports pending is cancelled; a finished one
        // keeps its id until endRequest.
        if (requestId != -1 && serviceHelper.isPending(requestId)) {
            LOG.logDebug("cancelRequest, requestId:" + requestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            serviceHelper.cancelRequest(requestId);
            requestId = -1;
        }
    }

    public void startRequest(ServerController.RequestRunnable runnable) {
        LOG.logDebug("startRequest", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Ignored while a request is tracked, so each controller tracks at most one at a time.
        if (requestId == -1) {
            requestId = runnable.onRequest();
            LOG.logInfo("startRequest,requestId:" + requestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // If onRequest returns -1, nothing is tracked and no progress is shown.
            if (requestId != -1) {
                showProgress();
            }
        }
    }

    public void endRequest() {
        LOG.logDebug("endRequest, requestId:" + requestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Clears the id unconditionally, so the next startRequest is allowed to run.
        hideProgress();
        requestId = -1;
    }

    /**
     * A tracked id whose request has already finished counts as not executing.
     */
    public boolean isRequestExecuting() {
        if (requestId == -1) {
            return false;
        } else {
            return serviceHelper.isPending(requestId);
        }
    }

    public void setRequestIdKeyWithPostfix(int postfix) {
        this.requestIdKey = "request_id_" + postfix;
    }

    /**
     * Starts the work and returns its ServiceHelper request id, or -1 when nothing was started.
     */
    public interface RequestRunnable {
        long onRequest();
    }

    /**
     * Empty base methods; override either to drive a custom progress UI instead of the default
     * dialog.
     */
    public static class ProgressCallback {
        public void showProgress() {
        }

        public void hideProgress() {
        }
    }
}
