/*
 * Hosts the Dosell configuration screens and turns every way of leaving into presenter calls: the
 * toolbar up arrow and system back both go to presenter.pressBack, and the disconnect and error
 * dialogs report their buttons back to the presenter. A boolean extra says whether the screen was
 * opened from the Dosell menu; it is read from the intent first and then feeds both the injected
 * module and the view state. Dialogs are found again by tag after recreation, and they call back
 * into the Activity only while it is started.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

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
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

/**
 * Configuration of the connected Dosell: the initial configuration of a new one, or its settings.
 */
public class ConfigDosellActivity extends DosellLoadBaseActivity<ConfigDosellContract.View, ConfigDosellViewState,
        ConfigDosellContract.Router, ConfigDosellContract.Presenter<ConfigDosellViewState>>
        implements ConfigDosellContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Tags and extra keys are prefixed with the canonical class name so they stay distinct from
     * other extras and fragment tags in the same intent or manager.
     */
    private static final String EXTRA_FROM_DOSELL_MENU = ConfigDosellActivity.class.getCanonicalName() + ".extra.FROM_DOSELL_MENU";
    private static final String DIALOG_DISCONNECT_FROM_THE_DOSELL = ConfigDosellActivity.class.getCanonicalName() + ".extra.DIALOG_DISCONNECT_FROM_THE_DOSELL";
    private static final String DIALOG_SYSTEM_ERROR = ConfigDosellActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    /**
     * Set from the intent in onCreate; false when the extra is missing.
     */
    private boolean fromDosellMenu;

    /**
     * Pass true when opening the settings from the Dosell menu, false right after connecting a new
     * Dosell.
     */
    public static void startSelf(Context context, boolean fromDosellMenu) {
        Intent intent = new Intent(context, ConfigDosellActivity.class);
        intent.putExtra(EXTRA_FROM_DOSELL_MENU, fromDosellMenu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the module from it.
        fromDosellMenu = getIntent().getBooleanExtra(EXTRA_FROM_DOSELL_MENU, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A dialog fragment shown earlier is recreated by the fragment manager without its listener,
     * so it is found by tag and reconnected here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (dialog instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialog).setListener(this);
        }
        dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_FROM_THE_DOSELL);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(this);
        }
    }

    /**
     * Listeners are cleared before super.onStop so a dialog kept across recreation does not call
     * back into a stopped Activity.
     */
    @Override
    protected void onStop() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (dialog instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) dialog).setListener(null);
        }
        dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_FROM_THE_DOSELL);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
        }
        super.onStop();
    }

    /**
     * Must run after fromDosellMenu is read, because the module copies the flag into the
     * presenter's view state.
     */
    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConfigDosellActivityModule(fromDosellMenu)).inject(this);
    }

    @Override
    protected ConfigDosellContract.Router initRouter() {
        return new ConfigDosellRouter(this);
    }

    @Override
    protected ConfigDosellViewState createViewState() {
        return new ConfigDosellViewState(fromDosellMenu);
    }

    /**
     * The up arrow goes through the same presenter path as the system back button, so it also asks
     * before leaving the initial configuration.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            presenter.pressBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called: the router, not the default back handling, decides whether to pop a
     * fragment, finish or ask first.
     */
    @Override
    public void onBackPressed() {
        presenter.pressBack();
    }

    /**
     * Only the reason the router returns for the initial configuration, the canonical name of
     * InitialConfigDosellFragment, leads to a dialog; any other reason is ignored.
     */
    @Override
    public void showReasonWhyNotBack(String reason) {
        if (TextUtils.equals(reason, InitialConfigDosellFragment.class.getCanonicalName())) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(DIALOG_DISCONNECT_FROM_THE_DOSELL,
                    getString(R.string.warning_disconnect_from_this_dosell),
                    getString(R.string.disconnect),
                    getString(R.string.cancel),
                    true);
            dialog.setMessageDialogListener(this);
            dialog.show(getSupportFragmentManager(), DIALOG_DISCONNECT_FROM_THE_DOSELL);
        }
    }

    /**
     * Not cancelable, so it closes only through its positive button, which reports to the
     * presenter.
     */
    @Override
    public void showSystemError(String message) {
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(DIALOG_SYSTEM_ERROR,
                getString(R.string.dialog_title_error), message, R.drawable.error_circle);
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), DIALOG_SYSTEM_ERROR);
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_DISCONNECT_FROM_THE_DOSELL)) {
            presenter.disconnectFromDosellAndBack();
        }
    }

    /**
     * Cancel needs no action: the user stays on the current screen.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
    }

    /**
     * DIALOG_ERROR and DIALOG_SYSTEM_ERROR lead to different presenter calls; any other tag is
     * ignored.
     */
    @Override
    public void onIconMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }
}
