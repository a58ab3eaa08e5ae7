/*
 * Hosts the manuals content with an up-enabled toolbar; both the toolbar home button and the
 * system back key go to the presenter's pressBack. System errors appear as a non-cancelable dialog
 * whose positive button is reported to the presenter. The dialog's listener is attached by tag in
 * onStart and detached in onStop.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;

/**
 * Instruction videos of the Dosell, reachable with or without a connected device.
 */
public class ManualsActivity extends DosellLoadBaseActivity<ManualsContract.View, ManualsViewState, ManualsContract.Router,
        ManualsContract.Presenter<ManualsViewState>> implements ManualsContract.View {

    /**
     * Used as the dialog's tag and as the tag checked in the positive callback. The same string
     * finds a dialog that is still showing after recreation.
     */
    private static final String DIALOG_SYSTEM_ERROR = ManualsActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, ManualsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A dialog that is still showing, including one restored after recreation, is found by tag
        // and wired to this activity again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so the dialog holds no listener reference to a stopped
        // activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(null);
        }
        super.onStop();
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ManualsActivityModule()).inject(this);
    }

    @Override
    protected ManualsContract.Router initRouter() {
        return new ManualsRouter(this);
    }

    @Override
    protected ManualsViewState createViewState() {
        return new ManualsViewState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            presenter.pressBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides whether to go back; the activity
        // never finishes on its own here.
        presenter.pressBack();
    }

    @Override
    public void showSystemError(String message) {
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(DIALOG_SYSTEM_ERROR,
                getString(R.string.dialog_title_error), message, R.drawable.error_circle);
        // Not cancelable, so back or an outside tap cannot dismiss it without the presenter being
        // told through the positive button.
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), DIALOG_SYSTEM_ERROR);
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Positive presses from other dialogs that reach this listener are ignored.
        if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }
}
