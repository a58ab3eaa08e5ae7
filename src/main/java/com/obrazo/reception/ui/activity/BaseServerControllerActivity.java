/*
 * Base activity that ties each screen's lifecycle to a list of ServerController helpers, the app
 * event bus, and a login check. onCreate lets subclasses fill the controller list through
 * initServerControllers. It then forwards onCreate to each controller, and onPostResume, onPause
 * and onSaveInstanceState are forwarded the same way, in list order. Between onResume and onPause
 * the activity listens on the bus for push events that log the user out or show a message. A
 * position-report result that ends in an HTTP 401 also logs out. A "message" extra in the
 * launching or a new intent is shown in a dialog and then removed.
 */
package com.obrazo.reception.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.events.PushEvent;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class BaseServerControllerActivity extends AppCompatActivity implements ServiceHelper.OnServiceResultListener, Bus.OnBusEventListener, ErrorDialogFragment.OnErrorDialogListener {
	/**
	 * The list position is the controller's index: addServerController stamps each one with it as
	 * a request-id postfix. Index 0 is the controller used for auth and server errors.
	 */
	private ArrayList<ServerController> serverControllers = new ArrayList<>();
	/**
	 * Checked on every onResume; subclasses set it false to stay open when no user is logged in.
	 */
	protected boolean needCheckUserIsLoggedIn = true;
	protected SkyresponseLogger LOG;
	/**
	 * Cleared in onPause, so subscriptions added here last only until the screen pauses.
	 */
	protected CompositeDisposable disposables;

	/**
	 * Both fields are set in the constructor, so they are ready before any lifecycle callback,
	 * including a subclass's onCreate.
	 */
	public BaseServerControllerActivity() {
		LOG = SkyresponseLogger.INSTANCE;
		disposables = new CompositeDisposable();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.logDebug("onCreate ",  new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		if (getIntent() != null) {
			LOG.logDebug("onCreate intent action:" + getIntent().getAction(),
					new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		}

		// The controller list has to be filled before the loop below forwards onCreate to it;
		// subclasses override initServerControllers to add more controllers.
		initServerControllers(savedInstanceState);
		for (ServerController controller : serverControllers) {
			controller.onCreate(savedInstanceState);
		}
		// A non-null saved state means the activity is being recreated, and a relaunch from recents
		// replays the original intent. Skipping handleIntent then keeps the launch message from
		// being shown a second time.
		if (savedInstanceState == null
				&& (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			// handleIntent shows any "message" extra and strips it from the intent.
			handleIntent(getIntent());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// clear disposes the current subscriptions but leaves the container usable, so a later
		// resume can add new ones.
		disposables.clear();
		LOG.logDebug("onPause, isFinishing:" + isFinishing() + ",this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		disposables.clear();
		for (ServerController controller : serverControllers) {
			controller.onPause();
		}
		// Pairs with addListener in onResume, so a paused screen receives no bus events.
		ObrazoCore.getInstance().getBus().removeListener(this);
		// Cancel pending input events on the first child of the content container
		ViewGroup content = findViewById(android.R.id.content);
		// Guards against a content view that has no children yet.
		if (content != null && content.getChildCount() > 0) {
			View contentChild = content.getChildAt(0);
			if (contentChild != null) {
				contentChild.cancelPendingInputEvents();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.logDebug("onDestroy, isFinishing:" + isFinishing() + ",this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.logDebug("onResume,this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		// Registered before the login check; if finish() runs below, onPause still follows and
		// removes the listener.
		ObrazoCore.getInstance().getBus().addListener(this);
		// Example: needCheckUserIsLoggedIn true and isLoginOn false gives finish(); a subclass
		// that set the flag false stays open either way.
		if (needCheckUserIsLoggedIn && !ObrazoCore.getInstance().getUserSettings().isLoginOn()) {
			finish();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		LOG.logDebug("onPostResume,this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		// Controllers resume in onPostResume, after the activity's own resume has completed.
		for (ServerController controller : serverControllers) {
			controller.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LOG.logDebug("onStart,this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		// The screen is kept on in any operating mode other than Normal.
		if (BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Normal) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onStop() {
		// An IllegalStateException from super.onStop is logged and swallowed, so the stop log
		// below still runs.
		try {
			super.onStop();
		} catch (IllegalStateException e) {
			LOG.logError("IllegalStateExcepiton in onStop", new LogSource(
					LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE, e);
		}
		LOG.logDebug("onStop,this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LOG.logDebug("onSaveInstanceState,this:" + this,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		for (ServerController controller : serverControllers) {
			controller.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long logicCommandId) {
		String logText = "onServiceResult,requestId:" + requestId + "requestIntent.action:" + requestIntent.getAction() + ",resultCode:" + resultCode + ",nestedRequestId:" + logicCommandId + ",this:" + this;
		LOG.logInfo(logText, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		// Only results whose action equals the ReportPositionCommand class name are examined;
		// every other result is just logged.
		if (TextUtils.equals(requestIntent.getAction(), ReportPositionCommand.class.getName())) {
			if (resultCode == Activity.RESULT_OK) {
				if (resultData != null) {
					// The class loader is set so getSerializable can rebuild the
					// HttpCommand.TypeError value stored in the bundle.
					resultData.setClassLoader(ObrazoCore.getInstance().getContext().getClassLoader());
					// Example: resultCode RESULT_OK, "type_error" ErrorHttp and
					// "status_error_code" 401 logs the user out and passes the bundle to
					// controller 0; a status of 500 does nothing.
					if (resultData.containsKey("type_error") && ((HttpCommand.TypeError) resultData.getSerializable("type_error")) == HttpCommand.TypeError.ErrorHttp && resultData.getInt("status_error_code") == 401) {
						BusinessLogicRules.logout(this);
						// Controller 0 is used only when at least one controller was registered.
						if (serverControllers.size() > 0) {
							getServerController(0).handleServerError(resultData, null, null, null, null);
						}
					}
				}
			}
		}
	}

	/**
	 * The default setup registers one controller; subclasses override this to register others, and
	 * addServerController assigns the indices.
	 */
	protected void initServerControllers(Bundle savedInstanceState) {
		addServerController(
				new ServerController(this, ObrazoCore.getInstance().getServiceHelper(), getSupportFragmentManager(), 0, this)
		);
	}

	/**
	 * Throws IndexOutOfBoundsException when no controller sits at that index.
	 */
	public ServerController getServerController(int index) {
		return serverControllers.get(index);
	}

	@Override
	public void onBusEvent(Object event) {
		if (event instanceof PushEvent) {
			PushEvent pushEvent = (PushEvent) event;
			if (pushEvent.action == PushEvent.Action.LOGGED_IN_ON_OTHER_DEVICE) {
				LOG.logInfo("handlePushEvent LOGGED_IN_ON_OTHER_DEVICE", new LogSource(
								LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
				);
				// The pending request is cancelled before logout, and then the auth error alert is
				// shown with a fixed tag.
				getServerController(0).cancelRequest();
				BusinessLogicRules.logout(this);
				getServerController(0).showErrorAlert(getString(R.string.message_logged_in_on_other_device), "AUTH_ERROR_TAG", true);
			} else if (pushEvent.action == PushEvent.Action.ACCOUNT_REVOKED) {
				LOG.logInfo("handlePushEvent ACCOUNT_REVOKED",
						new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
				);
				getServerController(0).cancelRequest();
				BusinessLogicRules.logout(this);
				getServerController(0).showErrorAlert(getString(R.string.message_account_revoked), "AUTH_ERROR_TAG", true);
			} else if (pushEvent.action == PushEvent.Action.MESSAGE) {
				LOG.logInfo("handlePushEvent MESSAGE", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
				// Push messages are dropped, with only a log line, when no user is logged in.
				if (ObrazoCore.getInstance().getUserSettings().isLoginOn()) {
					showMessage(pushEvent.message);
				} else {
					LOG.logInfo("handlePushEvent user is not logged in", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
				}
			}
		}
	}

	/**
	 * Intentionally empty: this base class takes no action when an error dialog is dismissed.
	 */
	@Override
	public void onErrorDialogDismiss(String requestKey, com.obrazo.reception.model.response.Error error) {
	}

	private void showMessage(String message) {
		// Each call adds a new dialog under the tag "message".
		MessageDialogFragment dialog = MessageDialogFragment.newInstance("message", message, false);
		dialog.show(getSupportFragmentManager(), "message");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LOG.logInfo("onNewIntent, intent:" + intent,
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
		// New intents are only acted on once the user is logged in and has respondent groups
		// selected; otherwise they are just logged.
		if (ObrazoCore.getInstance().getUserSettings().isLoginOn() && ObrazoCore.getInstance().getUserSettings().isSelectedRespondentGroups()) {
			handleIntent(intent);
		} else {
			LOG.logInfo("onNewIntent, user is not logged in", new LogSource(
							LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
			);
		}
	}

	private boolean handleIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("message")) {
			String message = intent.getExtras().getString("message");
			LOG.logInfo("handleIntent,message:" + message, new LogSource(
							LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
			);
			showMessage(message);
			// Removing the extra means a later handleIntent call on the same intent object finds
			// no message and shows nothing. The method returns true only when a message was shown.
			intent.removeExtra("message");
			return true;
		}
		return false;
	}

	protected void addServerController(ServerController serverController) {
		serverControllers.add(serverController);
		// Example: the first controller added makes the size 1 and gets postfix 0; the second gets
		// postfix 1.
		serverController.setRequestIdKeyWithPostfix(serverControllers.size() - 1);
	}
}
