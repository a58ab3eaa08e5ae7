/*
 * Entry point for NFC intents: it reads the tag and any credentials on it, chooses the next screen
 * from the login state, then finishes. Intents that are not NFC close it at once. When another
 * user's credentials are scanned while logged in, it either shows a warning, if the active-alarm
 * rule applies, or sends a logout request. When that logout result arrives, the local session is
 * cleared and login opens with the scanned credentials. The credentials field carries the scanned
 * values from handleNfcIntent to onServiceResult.
 */
package com.obrazo.reception.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.HandleNFCTagCommand;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import javax.inject.Inject;

public class NFCActivity extends BaseServerControllerActivity {

    /**
     * Tag for the warning shown instead of logging out while alarms are active.
     */
    private static final String MESSAGE_DIALOG_PREVENT_LOGOUT = "MESSAGE_DIALOG_PREVENT_LOGOUT";
    private UserSettings userSettings;
    /**
     * Username and password pair read from the tag; reset on each handled intent and read again
     * when the logout result arrives.
     */
    private Pair<String, String> credentials;
    private Repository repository;
    @Inject
    MainActivityRouter mainActivityRouter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate here, so the main activity router is only available
        // from this line on.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        repository = ObrazoCore.getInstance().getRepository();
        // A recreated activity has saved state, so the launch intent is handled only on a fresh
        // start and not again after recreation.
        if(savedInstanceState == null){
            handleNfcIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.logDebug("onNewIntent,intent:" + intent.toString(), new LogSource(LogUtils.getClassName(),
                        LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        handleNfcIntent(intent);
    }

    private void handleNfcIntent(Intent intent) {
        // Cleared first so credentials from an earlier scan can't carry over into this one.
        credentials = null;
        boolean isNFCIntent = false;
        if (intent != null) {
            LOG.logInfo("handleNFcIntent, intent:" + intent.toString() + ", action:" + intent.getAction(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            isNFCIntent = Utils.isNFCIntent(intent);
            if(isNFCIntent) {
                String tagId = Utils.getTagIdFromNfcIntent(intent);
                if (tagId != null) {
                    LOG.logInfo("handle intent nfc tag with id: " + tagId,
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // Credentials are read only when the intent is NFC and carries a tag ID;
                    // otherwise they stay null.
                    credentials = BusinessLogicRules.getCredentialsFromNFCIntent(intent);
                }else{
                    LOG.logInfo("handleNfcIntent, tag is null for intent extras:" + Utils.bundle2string(intent.getExtras()) + ", action:" + intent.getAction() + ",data:" + intent.getDataString(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }

            }
        } else{
            LOG.logInfo("handleNFcIntent, intent:null",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        // A null or non-NFC intent ends here, e.g. a null intent leaves isNFCIntent false and the
        // activity closes.
        if(!isNFCIntent){
            LOG.logInfo("handleNFcIntent, intent is not nfc",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            finish();
            return;
        }
        // Three cases: logged in with respondent groups selected, not logged in, and logged in
        // without groups.
        if(userSettings.isLoginOn() && userSettings.isSelectedRespondentGroups()){
            if(credentials != null){
                // A different user's tag leads to a warning or a logout. The return skips the
                // finish below, so the activity stays alive to show the dialog or receive the
                // logout result.
                if(!TextUtils.equals(userSettings.getUsername(), credentials.first)) {
                    // The warning is shown only when the rule asks for it and the repository has
                    // active alarms; no logout request is sent then.
                    if(BusinessLogicRules.needPreventLogoutOnActiveAlarms() && repository.hasActiveAlarms() ) {
                        MessageDialogFragment param = MessageDialogFragment.newInstance(MESSAGE_DIALOG_PREVENT_LOGOUT,
                                getString(R.string.prevent_logout_warning), false);
                        FragmentManager parent = getSupportFragmentManager();
                        param.show(parent, MESSAGE_DIALOG_PREVENT_LOGOUT);
                    }else {
                        getServerController(0).startRequest(new ServerController.RequestRunnable() {
                            @Override
                            public long onRequest() {
                                return getServerController(0).getServiceHelper().getRequest(LogoutCommand.class.getName());
                            }
                        });
                    }
                    return;
                }else{
                    // The same user scanned again gets a notice and the main screen.
                    Toast.makeText(this, getString(R.string.nfc_login_user_is_already_loggedin, userSettings.getUsername()), Toast.LENGTH_LONG).show();
                    LOG.logDebug("before start main activity 1", new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    mainActivityRouter.startMainActivity(this);
                }
            }else{
                // Reached when no credentials were read; the tag ID, if any, is sent as a tag
                // command before the main screen opens.
                if (Utils.isNFCIntent(intent)) {
                    String tagId = Utils.getTagIdFromNfcIntent(intent);
                    if (tagId != null) {
                        LOG.logInfo("handle intent nfc tag with id: " + tagId,
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(HandleNFCTagCommand.class.getName(), HandleNFCTagCommand.prepareParameters(tagId)));
                    }
                }
                LOG.logDebug("before start main activity", new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // The NFC intent is passed on to the main screen.
                mainActivityRouter.startMainActivity(this, intent);
            }
        }else if(!userSettings.isLoginOn()){
            if(credentials != null){
                LOG.logInfo("handleNFcIntent, before login start with credentials",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // Login opens with the scanned username and password prefilled when the tag
                // carried them.
                LoginActivity.start(this, credentials.first, credentials.second);
            }else {
                LOG.logInfo("handleNFcIntent, before login start without credentials",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                LoginActivity.start(this);
            }
        }else{
            if(credentials != null){
                if(!TextUtils.equals(userSettings.getUsername(), credentials.first)) {
                    if(BusinessLogicRules.needPreventLogoutOnActiveAlarms() && repository.hasActiveAlarms() ) {
                        MessageDialogFragment param = MessageDialogFragment.newInstance(MESSAGE_DIALOG_PREVENT_LOGOUT,
                                getString(R.string.prevent_logout_warning), false);
                        FragmentManager parent = getSupportFragmentManager();
                        param.show(parent, MESSAGE_DIALOG_PREVENT_LOGOUT);
                    }else {
                        getServerController(0).startRequest(new ServerController.RequestRunnable() {
                            @Override
                            public long onRequest() {
                                return getServerController(0).getServiceHelper().getRequest(LogoutCommand.class.getName());
                            }
                        });
                    }
                    return;
                }else{
                    // The same user or a tag without credentials leads to respondent group
                    // selection.
                    SelectRespondentGroupActivity.start(this);
                }
            }else{
                SelectRespondentGroupActivity.start(this);
            }
        }
        // Every branch that did not return closes this activity after starting the next screen.
        finish();
    }

    @Override
    public void onServiceResult(long request, Intent intent, int resultCode, Bundle data, long requestTime) {
        super.onServiceResult(request, intent, resultCode, data, requestTime);
        // Matching both the request ID and the logout action leaves results of other requests,
        // such as the tag command, to the base class.
        if(request == getServerController(0).getRequestId() && TextUtils.equals(LogoutCommand.class.getName(), intent.getAction())) {
            getServerController(0).endRequest();
            BusinessLogicRules.logout(this);
            // Uses the credentials from the most recently handled intent, which started this
            // logout unless a newer tag replaced them.
            LoginActivity.start(this, credentials.first, credentials.second);
            finish();
        }
    }

}
