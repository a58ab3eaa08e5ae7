/*
 * Hosts the device menu screen: it sets up the toolbar, sends system back and toolbar up presses
 * to the presenter, and shows the dialogs the presenter asks for. A back press goes to
 * presenter.pressBack(). If the router refuses because DosellMenuFragment is visible, the returned
 * reason comes back through showReasonWhyNotBack(). That shows a disconnect confirmation, and its
 * positive button calls presenter.disconnectFromDosellAndBack(). The system-error dialog's
 * listener is reattached in onStart() and cleared in onStop(), so a restored dialog reports to the
 * current activity.
 */
package com.obrazo.reception.dosell.screens.menu;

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
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.LogUtils;

public class DosellMenuActivity
        extends DosellLoadBaseActivity<DosellMenuContract.View, DosellMenuViewState, DosellMenuContract.Router, DosellMenuContract.Presenter<DosellMenuViewState>>
        implements DosellMenuContract.View,
                   MessageDialogFragment.OnMessageDialogListener {

    /**
     * Dialog tags are prefixed with this class's canonical name. Each tag is used as the
     * fragment-manager tag and is also passed back in the dialog callbacks to tell the dialogs
     * apart.
     */
    private static final String DIALOG_DISCONNECT_FROM_THE_DOSELL = DosellMenuActivity.class.getCanonicalName() + ".extra.DIALOG_DISCONNECT_FROM_THE_DOSELL";
    private static final String DIALOG_SYSTEM_ERROR = DosellMenuActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    /**
     * REORDER_TO_FRONT brings an existing instance to the top instead of stacking a new one.
     * SINGLE_TOP stops a second copy from being created when this activity is already on top.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DosellMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar() has just run. The
        // up arrow arrives as android.R.id.home in onOptionsItemSelected().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.logDebug("onStart", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // After the activity is recreated, the fragment manager restores a showing dialog without
        // its listener, so it is looked up by tag and wired to this instance again.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (dialog != null && dialog instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialog).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        LOG.logDebug("onStop", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Any progress indicator is dismissed before the activity stops.
        hideProgress();
        // The listener is cleared so the dialog holds no reference to the stopped activity while
        // it is not visible.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (dialog != null && dialog instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialog).setListener(null);
        }
        super.onStop();
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new DosellMenuActivityModule()).inject(this);
    }

    @Override
    protected DosellMenuContract.Router initRouter() {
        return new DosellMenuRouter(this);
    }

    @Override
    public void showReasonWhyNotBack(String reason) {
        // The reason is the canonical class name that DosellMenuRouter.back() returns when
        // DosellMenuFragment is visible. Any other reason string is ignored and shows nothing.
        if (TextUtils.equals(reason, DosellMenuFragment.class.getCanonicalName())) {
            String tag = DIALOG_DISCONNECT_FROM_THE_DOSELL;
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(tag,
                    getString(R.string.warning_disconnect_from_this_dosell),
                    getString(R.string.disconnect),
                    getString(R.string.cancel),
                    true);
            dialog.setMessageDialogListener(this);
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void showSystemError(String message) {
        String tag = DIALOG_SYSTEM_ERROR;
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(tag,
                getString(R.string.dialog_title_error),
                message,
                R.drawable.error_circle);
        // A non-cancelable dialog can only be closed with its button, so the flow always passes
        // through onIconMessageDialogPositive().
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow takes the same path as the system back button.
                presenter.pressBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back never finishes the activity directly; the presenter
        // and router decide what happens.
        presenter.pressBack();
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Only the disconnect confirmation acts on a positive press; other tags fall through.
        if (TextUtils.equals(tag, DIALOG_DISCONNECT_FROM_THE_DOSELL)) {
            presenter.disconnectFromDosellAndBack();
        }
    }

    @Override
    public void onMessageDialogNegative(String tag) {
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // DIALOG_ERROR is inherited rather than declared here. That tag leads to the presenter's
        // disconnect-and-finish path, and the system-error tag leads to its own handler.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }
}
