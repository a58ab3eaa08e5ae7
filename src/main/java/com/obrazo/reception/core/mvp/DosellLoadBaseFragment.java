/*
 * Base fragment for MVP loading screens, matching the activity variant: it keeps at most one
 * progress dialog in progressDialog and shows a modal error dialog tagged DIALOG_ERROR. All
 * progress overloads reach the three-argument showProgress, which is a no-op while a dialog is
 * tracked; hideProgress, onCancel and onStop clear the field. The error dialog lives in the parent
 * fragment manager, where onStart and onStop look it up to relink or unlink this fragment as its
 * listener.
 */
package com.obrazo.reception.core.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.fragment.ProgressDialogFragment;
import com.obrazo.reception.util.LogUtils;
import com.welrirel.mvp_template.MVPBaseViewState;
import com.welrirel.mvp_template.MVPLoadBaseContract;
import com.welrirel.mvp_template.MVPLoadBaseFragment;

public abstract class DosellLoadBaseFragment< V extends MVPLoadBaseContract.View, S extends MVPBaseViewState & MVPLoadBaseContract.ViewState, R extends MVPLoadBaseContract.Router, P extends MVPLoadBaseContract.Presenter<V, S, R>> extends MVPLoadBaseFragment<V, S, R, P> implements IconMessageDialogFragment.OnIconMessageDialogListener, DialogInterface.OnCancelListener, ProgressDialogFragment.OnButtonDialogListener {
    /**
     * Derived from the concrete subclass name, so different fragment types do not find each
     * other's error dialog.
     */
    protected final String DIALOG_ERROR = getClass().getCanonicalName() + ".extra.DIALOG_ERROR";
    protected SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;
    /**
     * Shared by showProgress, hideProgress and onCancel; null means nothing is shown.
     */
    protected Dialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void showProgressWithButton(String title, String buttonTitle) {
        showProgress(title, false, buttonTitle);
    }

    @Override
    public void showProgress(String title) {
        showProgress(title, false, null);
    }

    @Override
    public void showProgress(String title, boolean isCancelable) {
        showProgress(title, isCancelable, null);
    }

    /**
     * Returns without effect while a dialog is tracked; the log line records the button title as
     * well, null included.
     */
    public void showProgress(String message, boolean isCancelable, String buttonTitle) {
        if (progressDialog == null) {
            LOG.logInfo("showProgress with text:" + message + ", cancelable:" + isCancelable + " this:" + this + ",button:" + buttonTitle, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // The dialog is built on getContext(), so the fragment must be attached when this
            // runs. This fragment is the cancel listener only if isCancelable is true, and the
            // button listener only if buttonTitle is non-empty.
            progressDialog = ProgressDialogFragment.createDialog(getContext(), getLayoutInflater(), message, com.obrazo.reception.R.color.dosell_progress_bar_color_light, (isCancelable) ? this : null, com.obrazo.reception.R.style.AppTheme_DosellProgressBarTheme, buttonTitle, (TextUtils.isEmpty(buttonTitle) ? null : this));
            progressDialog.show();
            LOG.logDebug("after progressDialog.show()", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        }
    }

    /**
     * Resets the field so a later showProgress is not swallowed by the null check.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        //progress dialog clicked cancel
        progressDialog = null;
    }

    @Override
    public void onProgressButtonClicked() {

    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            LOG.logInfo("hideProgress 1, this:" + this, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // The cancel listener is removed before dismissing, and the reference is dropped
            // afterwards so showProgress can build again.
            progressDialog.setOnCancelListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            LOG.logInfo("hideProgress does not do anything because progressDialogFragment is null already", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(DIALOG_ERROR,
                getString(com.obrazo.reception.R.string.dialog_title_error),
                message,
                com.obrazo.reception.R.drawable.error_circle);
        // The user must answer the dialog; the answer goes to onIconMessageDialogPositive, which
        // is empty here.
        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        try {
            // Uses the manager that holds this fragment, the same one searched in onStart and
            // onStop. An IllegalStateException from showing after state save is logged instead of
            // thrown.
            dialogFragment.show(getParentFragmentManager(), DIALOG_ERROR);
        } catch (IllegalStateException e) {
            LOG.logError("exception showError", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }
    }

    @Override
    public void onIconMessageDialogPositive(String dialogTag) {

    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.logDebug("onStart", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Reattaches this fragment to an error dialog that outlived a stop or recreation.
        final Fragment fragmentByTag = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR);
        if (fragmentByTag instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragmentByTag).setListener(this);
        }
    }

    @Override
    public void onStop() {
        LOG.logDebug("onStop", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // No progress dialog outlives onStop; one must be shown again after onStart.
        hideProgress();
        // The retained error dialog stops pointing at this fragment while it is stopped.
        final Fragment fragmentByTag = getParentFragmentManager().findFragmentByTag(DIALOG_ERROR);
        if (fragmentByTag instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragmentByTag).setListener(null);
        }
        super.onStop();
    }

}
