/*
 * Base activity for MVP loading screens that shows one progress dialog at a time and a modal error
 * dialog, and logs lifecycle events. The progress overloads all funnel into the three-argument
 * showProgress, which builds a dialog only while progressDialog is null; hideProgress, onCancel
 * and onStop set it back to null. The error dialog is tracked by the DIALOG_ERROR tag in the
 * support fragment manager, so onStart relinks this activity as its listener and onStop unlinks
 * it.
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
import com.welrirel.mvp_template.MVPLoadBaseActivity;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public abstract class DosellLoadBaseActivity<V extends MVPLoadBaseContract.View, S extends MVPBaseViewState & MVPLoadBaseContract.ViewState, R extends MVPLoadBaseContract.Router, P extends MVPLoadBaseContract.Presenter<V, S, R>> extends MVPLoadBaseActivity<V, S, R, P> implements IconMessageDialogFragment.OnIconMessageDialogListener, DialogInterface.OnCancelListener, ProgressDialogFragment.OnButtonDialogListener {
    /**
     * Tag for showing the error dialog and finding it again in onStart and onStop; it is built
     * from the runtime subclass name, so each screen type gets its own tag.
     */
    protected final String DIALOG_ERROR = getClass().getCanonicalName() + ".extra.DIALOG_ERROR";
    protected SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Null means no progress dialog is tracked, and showProgress refuses to build a second one
     * while this is set.
     */
    protected Dialog progressDialog;

    @Override
    public void showProgressWithButton(String title, String buttonTitle) {
        // Not cancelable; the button listener is attached only if buttonTitle is non-empty.
        showProgress(title,false, buttonTitle);
    }

    @Override
    public void showProgress(String title) {
        showProgress(title, false, null);
    }

    @Override
    protected void onUserLeaveHint() {
        // Logged only while startingActivity is false; the super call runs either way.
        if(!startingActivity) {
            LOG.logInfo("onUserLeaveHint", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        super.onUserLeaveHint();
    }
    @Override
    public void showProgress(String title, boolean isCancelable) {
        showProgress(title,isCancelable, null);
    }
    /**
     * A call while a dialog is tracked is ignored, so showProgress("A") then showProgress("B")
     * keeps "A" on screen until hideProgress or a cancel clears the field.
     */
    public void showProgress(String message,boolean isCancelable, String buttonTitle) {
        if(progressDialog == null) {
            LOG.logInfo("showProgress with text:" + message+", cancelable:"+isCancelable+ " this:"+this, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // This activity is passed as the cancel listener only when isCancelable is true, so
            // onCancel can clear the field. It is passed as the button listener only for a
            // non-empty buttonTitle, so null or "" gives a dialog with no button callback.
            progressDialog =ProgressDialogFragment.createDialog(this,getLayoutInflater(),message, com.obrazo.reception.R.color.dosell_progress_bar_color_light,  isCancelable?this:null, com.obrazo.reception.R.style.AppTheme_DosellProgressBarTheme, buttonTitle,(TextUtils.isEmpty(buttonTitle) ? null : this));
            progressDialog.show();

        }
    }

    /**
     * Clearing the field lets the next showProgress build a fresh dialog instead of being ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        //progress dialog clicked cancel
        progressDialog = null;
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            LOG.logInfo("hideProgress 1, this:" + this, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // Detaches this activity as the cancel listener before dismissing, so a dialog that is
            // no longer tracked reports nothing back here.
            progressDialog.setOnCancelListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            LOG.logInfo("hideProgress does not do anything because progressDialogFragment is null already", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    @Override
    public void showError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(DIALOG_ERROR,
                getString(com.obrazo.reception.R.string.dialog_title_error),
                message,
                com.obrazo.reception.R.drawable.error_circle);
        // Not cancelable, so the user has to answer through the dialog. Its positive callback
        // reaches onIconMessageDialogPositive, which is empty here for subclasses to override.
        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        // If showing throws IllegalStateException, for example after the activity state is saved,
        // the error is logged and no dialog appears instead of the app crashing.
        try {
            dialogFragment.show(getSupportFragmentManager(), DIALOG_ERROR);
        } catch (IllegalStateException e) {
            LOG.logError("exception showError", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }

    }
    @Override public void onIconMessageDialogPositive(String dialogTag) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.logDebug("onStart", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // An error dialog kept by the fragment manager across a stop or recreation gets this
        // instance as its listener again.
        final Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(DIALOG_ERROR);
        if (fragmentByTag instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragmentByTag).setListener(this);
        }

    }

    @Override
    protected void onStop() {
        LOG.logDebug("onStop", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Progress is dropped on every stop, so after a restart the presenter has to call
        // showProgress again.
        hideProgress();
        final Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(DIALOG_ERROR);
        // Unlinks the error dialog so it holds no reference to a stopped activity until onStart
        // relinks it.
        if (fragmentByTag instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragmentByTag).setListener(null);
        }
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.logDebug("onDestroy", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }
    @Override
    public void onProgressButtonClicked() {

    }

}
