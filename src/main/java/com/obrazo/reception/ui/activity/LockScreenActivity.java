/*
 * Shows a locked screen whose presence button reports the user's presence by sending a tag request
 * built from the room location. If the unlock setting has any mode other than None, a numeric PIN
 * dialog runs first, and a wrong PIN shows an error dialog. Server results come back through
 * onServiceResult and are told apart by intent action. A report-location success closes the screen
 * and may open one alarm. Click and dialog listeners are attached in onStart and cleared in
 * onStop, so callbacks only reach a started activity.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.HandleNFCTagCommand;
import com.obrazo.reception.command.ReportLocationCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.dialog.InputCodeDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

import javax.inject.Inject;

public class LockScreenActivity extends BaseNFCActivity implements InputCodeDialogFragment.OnInputCodeDialogListener, ErrorDialogFragment.OnErrorDialogListener{

    /**
     * Used both to show and to look up the PIN dialog, and compared in onInputCode to recognise
     * that dialog's callbacks.
     */
    private static final String TAG_UNLOCK_DIALOG = LockScreenActivity.class.getCanonicalName() + ".TAG_UNLOCK_DIALOG";
	private static final String UNLOCK_ERROR_DIALOG_TAG = LockScreenActivity.class.getCanonicalName() + ".extras.UNLOCK_ERROR_DIALOG_TAG";

    /**
     * Set by the inject call in onCreate; read only after a successful report-location result to
     * build the alarm screen intent.
     */
    @Inject
    LegacyAlarmActivityRouter legacyAlarmActivityRouter;

    private Button presenceButton;
	private Repository repository;

    public static void start(Context context){
        Intent intent = new Intent(context, LockScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the router field is already set while the base
        // class's onCreate runs.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        presenceButton = findViewById(R.id.presenceButton);
        // Used to turn alarm server IDs from report-location results into local alarms.
        repository = ObrazoCore.getInstance().getRepository();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The unlock mode is read at each press, so a change to the unlock setting applies on the
        // next press without restarting the screen.
        presenceButton.setOnClickListener(view->{
            if(BusinessLogicRules.getUnlockSetting().getMode() != UnlockSetting.UnlockMode.None){
                askUnlockKey();
            }else{
                doPresense();
            }
        });

        // A PIN dialog still shown from an earlier instance of this activity is found by tag and
        // pointed back at this one.
        InputCodeDialogFragment inputCodeDialogFragment = (InputCodeDialogFragment)
                getSupportFragmentManager().findFragmentByTag(TAG_UNLOCK_DIALOG);
        if(inputCodeDialogFragment != null){ inputCodeDialogFragment.setInputCodeDialogListener(this); }

		Fragment errorDialogFragment = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG);
		// The instanceof test also covers a missing fragment, since null is never an instance.
		if (errorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) errorDialogFragment).setErrorDialogListener(this);
		}
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart, so presses and dialog results are dropped while the activity is
        // stopped.
        presenceButton.setOnClickListener(null);

        InputCodeDialogFragment inputCodeDialogFragment = (InputCodeDialogFragment)
                getSupportFragmentManager().findFragmentByTag(TAG_UNLOCK_DIALOG);
        if(inputCodeDialogFragment != null){ inputCodeDialogFragment.setInputCodeDialogListener(null); }

		Fragment errorDialogFragment = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG);
		if (errorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) errorDialogFragment).setErrorDialogListener(null);
		}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Not calling super swallows the back key, so this screen can't be left with it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onServiceResult(long request, Intent intent, int resultCode, Bundle data, long requestTime) {
        super.onServiceResult(request, intent, resultCode, data, requestTime);
        if(TextUtils.equals(ReportLocationCommand.class.getName(), intent.getAction())){
            getServerController(0).endRequest();
            // A result of -1 is passed to the server controller's error handling with this
            // command's messages; 0 is the success path.
            if(resultCode == -1){
                getServerController(0).handleServerError(data, getString(R.string.failure_report_location_error_code),
                        getString(R.string.failure_report_location),
                        getString(R.string.failure_parse_report_location),
                        "");
            }else if(resultCode == 0){
                // The screen closes on any success; an alarm screen opens only when exactly one ID
                // is returned and found locally. For ["a1"] the alarm with server ID "a1" is
                // looked up and shown; for ["a1","a2"] or an empty list the screen just closes.
                finish();
                if(data.containsKey(ReportLocationCommand.EXTRA_ALARMS)){
                    ArrayList<String> alarmListIds = data.getStringArrayList(ReportLocationCommand.EXTRA_ALARMS);
                    if(alarmListIds != null && alarmListIds.size() == 1){
                        Alarm alarm = repository.getAlarmByServerId(alarmListIds.get(0));
                        if(alarm != null){
                            // The router takes the local database ID, not the server ID that was
                            // used for the lookup.
                            startActivity(legacyAlarmActivityRouter.prepareStartIntent(this, alarm.getId().longValue()));
                        }
                    }
                }
            }
        }else if(TextUtils.equals(SendCommandCommand.class.getName(), intent.getAction())) {
            // Only failures are reported for this command; a success just ends the request.
            getServerController(0).endRequest();
            if(resultCode == -1){
                getServerController(0).handleServerError(data, getString(R.string.failure_send_command_error_code),
                        getString(R.string.failure_send_command),
                        getString(R.string.failure_parse_send_command),
                        "");
            }
        }else if(TextUtils.equals(HandleNFCTagCommand.class.getName(), intent.getAction())){
            // Only a -1 result ends the request here; other results of the presence request are
            // not handled in this method.
            if(resultCode == -1){
                getServerController(0).endRequest();
            }
        }
    }

    private void askUnlockKey() {
        // Builds a numeric password-style input with OK and Cancel; the listener is set before
        // show, and the dialog is not cancelable, so it closes only through its buttons.
        InputCodeDialogFragment dialog = InputCodeDialogFragment.newInstance(
                getString(R.string.title_unlock_dialog),
                null,
                getString(android.R.string.ok),
                getString(android.R.string.cancel),
                null,
                null,
                TAG_UNLOCK_DIALOG,
                InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER,
                0,
                R.style.AppTheme_AlertDialogTheme,
                null);
        dialog.setInputCodeDialogListener(this);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), TAG_UNLOCK_DIALOG);
    }

    @Override
    public void onInputCode(String code, String tag, Serializable extras) {
        if(TextUtils.equals(tag, TAG_UNLOCK_DIALOG)){
            // The code must match the stored PIN exactly as a string, so "0123" does not match
            // "123". A wrong entry shows an error dialog and the user can press the button again.
            if(TextUtils.equals(BusinessLogicRules.getUnlockSetting().getPin(),code)){
                doPresense();
            }else{
				ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(UNLOCK_ERROR_DIALOG_TAG,
						null,
						getString(R.string.unlock_error_message),
						null,
						true);
				errorDialogFragment.setErrorDialogListener(this);
				errorDialogFragment.show(getSupportFragmentManager(), UNLOCK_ERROR_DIALOG_TAG);
            }
        }
    }

    @Override
    public void onCancelInputCode(String tag, Serializable extras) {
        if(TextUtils.equals(tag, TAG_UNLOCK_DIALOG)){

        }
    }

    private void doPresense() {
        // The tag data is "NFC_" followed by the room location, e.g. room "12" gives "NFC_12".
        String tag_data = String.format("NFC_%s", BusinessLogicRules.getRoomLocation());
        // Sends it through the same tag command the server controller uses for tags; the lambda
        // returns the request ID that startRequest tracks.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(HandleNFCTagCommand.class.getName(), HandleNFCTagCommand.prepareParameters(tag_data)));
    }

	@Override
	public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error errorResponse) {
		if(TextUtils.equals(tag, UNLOCK_ERROR_DIALOG_TAG)){

		}
	}
}
