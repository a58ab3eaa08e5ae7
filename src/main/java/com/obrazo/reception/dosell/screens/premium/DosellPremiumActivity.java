/*
 * Shows the premium home screen. The presenter supplies the username and initials, and the two
 * buttons and the logout menu item pass user actions back to the presenter. A "message" extra on
 * the launching or a new intent is shown once in a dialog and then removed from the intent. Logout
 * goes through a confirmation dialog whose listener is attached in onStart and detached in onStop.
 * A positive answer calls confirmLogout. Injection, router and view state are supplied through
 * overrides of base-class hooks.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.push.RegistrationIntentService;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.LogUtils;

public class DosellPremiumActivity extends DosellLoadBaseActivity<DosellPremiumContract.View, DosellPremiumViewState,
        DosellPremiumContract.Router, DosellPremiumContract.Presenter<DosellPremiumViewState>> implements
        DosellPremiumContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * This one tag names the logout dialog in the fragment manager and is passed to newInstance.
     * onMessageDialogPositive compares against it to tell the logout confirmation apart from plain
     * message dialogs.
     */
    private static final String MESSAGE_DIALOG_ASK_LOGOUT = DosellPremiumActivity.class.getCanonicalName() + ".extra.MESSAGE_DIALOG_ASK_LOGOUT";

    private TextView textViewUsername;
    private TextView textViewInitials;
    private Button buttonManuals;
    private Button buttonConnect;
    private UserSettings userSettings;

    public DosellPremiumActivity() {
        // Read in the constructor, before onCreate, so ObrazoCore must already be initialised when
        // the activity is instantiated.
        userSettings = ObrazoCore.getInstance().getUserSettings();
    }

    /**
     * The intent carries no extras, so handleIntent finds no message on this launch path.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DosellPremiumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_premium);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The previous line set the toolbar as the action bar, so getSupportActionBar() is
        // non-null here.
        getSupportActionBar().setTitle(R.string.dosell_premium);


        // onStart and onStop use these views, so they must be assigned here first.
        textViewUsername = (TextView) findViewById(R.id.textViewUsername);
        textViewInitials = (TextView) findViewById(R.id.textViewInitials);
        buttonManuals = (Button) findViewById(R.id.buttonManuals);
        buttonConnect = (Button) findViewById(R.id.buttonConnect);


        // On recreation the fragment manager restores any shown dialog, so handling the intent
        // again would show the message twice. A relaunch from recents replays the original
        // intent, whose message was already shown.
        if (savedInstanceState == null
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are ignored unless the user is logged in and has respondent groups selected.
        // onCreate does not apply this check.
        if (!userSettings.isLoginOn() || !userSettings.isSelectedRespondentGroups()) {
            return;
        }

        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When logged out, onStart returns before setting the button listeners, reattaching the
        // dialog listener or registering the device token.
        if (!userSettings.isLoginOn() ) {
            return;
        }

        // Listeners are set in onStart and cleared in onStop, so taps reach the presenter only
        // while the screen is started.
        buttonManuals.setOnClickListener(v -> {
            presenter.openManuals();
        });
        buttonConnect.setOnClickListener(v -> {
            presenter.connectToDosell();
        });


        // After recreation the fragment manager restores the dialog as a new instance with no
        // listener. Reattaching it lets a positive answer still reach confirmLogout.
        Fragment fragmentConfirm = getSupportFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ASK_LOGOUT);
        if (fragmentConfirm instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragmentConfirm).setMessageDialogListener(this);
        }

        // Registration starts again on every onStart until the settings report the token as sent.
        if (!userSettings.isDeviceTokenIsSent()) {
            RegistrationIntentService.start(this);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the listeners drops the references that the lambdas and dialog hold to this
        // activity while it is stopped.
        buttonManuals.setOnClickListener(null);
        buttonConnect.setOnClickListener(null);

        Fragment fragmentConfirm = getSupportFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ASK_LOGOUT);
        if (fragmentConfirm instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragmentConfirm).setMessageDialogListener(null);
        }
    }


    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new DosellPremiumActivityModule())
                .inject(this);
    }

    @Override
    protected DosellPremiumContract.Router initRouter() {
        return new DosellPremiumRouter(this);
    }

    @Override
    protected DosellPremiumViewState createViewState() {
        return new DosellPremiumViewState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dosell_premium, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_logout) {
            presenter.logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUsername(String username) {
        textViewUsername.setText(username);
    }

    @Override
    public void showUserInitials(String userInitials) {
        textViewInitials.setText(userInitials);
    }

    @Override
    public void showLogoutConfirmationDialog() {
        // The listener is set before show() so the first display already reports answers here.
        MessageDialogFragment fragmentConfirm = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ASK_LOGOUT,
                getString(R.string.confirm_logout_message), true);
        fragmentConfirm.setMessageDialogListener(this);
        fragmentConfirm.show(getSupportFragmentManager(), MESSAGE_DIALOG_ASK_LOGOUT);
    }



    @Override
    public void showMessage(String message) {

        // Every plain message uses the tag "message", which never matches the logout tag, so a
        // positive answer on it does nothing.
        MessageDialogFragment fragmentConfirm = MessageDialogFragment.newInstance("message", message,
                    false);
            // show() throws IllegalStateException if the activity state is already saved. In that
            // case the message is logged and dropped rather than crashing the activity.
            try {
                fragmentConfirm.show(getSupportFragmentManager(), "message");
            } catch (IllegalStateException e) {
                LOG.logError("exception showError: " + e.getMessage(),
                        new LogSource(LogUtils.getClassName(), Integer.valueOf(LogUtils.getLineNumber())),
                        LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }
    }

 //-------------------------------------------MessageDialog-----------------------------------

    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, MESSAGE_DIALOG_ASK_LOGOUT)) {
            presenter.confirmLogout();
        }
    }

    /**
     * Declining logout only closes the dialog.
     */
    @Override
    public void onMessageDialogNegative(String tag) {

    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // DIALOG_ERROR is not declared in this class, so it comes from a supertype.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            presenter.errorConfirm();
        }
    }



    //------------------------------------private methods-----------------------------------------

    private boolean handleIntent(Intent intent) {
        // Returns false when there is no message key. For example, the startSelf intent has no
        // extras.
        if (intent == null
                || intent.getExtras() == null
                || !intent.getExtras().containsKey("message")) {
            return false;
        }

            String message = intent.getExtras().getString("message");
            showMessage(message);
        // Removing the extra means the same intent shows its message only once, even if it is
        // handled again.
        intent.removeExtra("message");
        return true;
    }
}
