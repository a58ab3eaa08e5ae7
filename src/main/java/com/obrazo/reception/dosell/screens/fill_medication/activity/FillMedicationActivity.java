/*
 * Hosts the fill-medication flow: it injects its presenter through the application component, sets
 * up the toolbar, creates the router and forwards back presses, home presses and dialog
 * confirmations to the presenter. The system-error dialog is looked up by tag on start and stop,
 * so its listener is set again after the activity is recreated and cleared while the activity is
 * stopped. Confirmations of the DIALOG_ERROR tag and of this class's system-error tag go to
 * separate presenter calls.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.util.LogUtils;

public class FillMedicationActivity extends DosellLoadBaseActivity<FillMedicationContract.View,
        FillMedicationViewState, FillMedicationContract.Router,
        FillMedicationContract.Presenter<FillMedicationViewState>> implements FillMedicationContract.View {
    /**
     * Prefixed with the class name to keep it unique; passed into the dialog as well, so the
     * positive-button callback can tell system errors from the DIALOG_ERROR dialog.
     */
    private static final String DIALOG_SYSTEM_ERROR = FillMedicationActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    public static void startSelf(Context context){
        Intent intent = new Intent(context, FillMedicationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fill_medication);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so an action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.fill_medication);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
        LOG.logDebug("onStart", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // A dialog the fragment manager restores after recreation has no listener, so this
        // activity is set again as its listener.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment != null && fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)fragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        LOG.logDebug("onStop", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Clears the progress and the dialog listener, so the dialog does not call back into a
        // stopped activity.
        hideProgress();

        // system error dialog
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment != null && fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment)fragment).setListener(null);
        }

        super.onStop();
    }

    @Override
    protected void initInjections(){
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new FillMedicationModule())
                .inject(this);
    }

    @Override
    protected FillMedicationContract.Router initRouter() {
        return new FillMedicationRouter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // Sent through the presenter so the router can refuse going back.
                presenter.pressBack();
                return true;
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed(){
        presenter.pressBack();
    }

    @Override
    public void showReasonWhyNotBack(String reasonWhyNotBack) {
    }

    @Override
    public void showSystemError(String message) {
        String tag = DIALOG_SYSTEM_ERROR;

        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(
                tag, getString(R.string.dialog_title_error), message, R.drawable.error_circle);
        // Not cancelable, so the positive button is the only way out, and each dialog produces
        // exactly one confirmation call.
        dialog.setCancelable(false);
        dialog.setListener(this);

        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // The base class handles the confirmation first; then the tag picks which presenter call
        // follows.
        super.onIconMessageDialogPositive(tag);
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }

    @Override
    protected FillMedicationViewState createViewState() {
        return new FillMedicationViewState();
    }
}
