/*
 * Shows the details screen for one stored alarm, styled by the alarm's category, presence and
 * type. onCreate reads the alarm's local id from the launch intent, loads the alarm and sets the
 * theme before the window's views exist. The details, user and map fragments take turns in one
 * content frame, and a back stack lets the user return from the user and map views. Bus events and
 * service results start server requests through two server controllers. A successful details
 * refresh calls updateTheme, which closes or restarts the screen when the stored category or
 * presence no longer matches the values the screen was built with. In room operating mode a
 * LockHelper is started in onStart, touched on user interaction and stopped in onStop.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmsViewModel;
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmsViewState;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.AcceptAlarmCommand;
import com.obrazo.reception.command.GetAlarmFormattedCommand;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.RegisterActionCommand;
import com.obrazo.reception.command.RegisterReasonCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.command.SendOperatorInformationCommand;
import com.obrazo.reception.command.SendRegisterCallCommand;
import com.obrazo.reception.command.SendRegisterCameraViewedCommand;
import com.obrazo.reception.command.TakeCallCommand;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.CancelLockEvent;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.events.AcceptAlarmEvent;
import com.obrazo.reception.ui.events.AlarmPressedEvent;
import com.obrazo.reception.ui.events.CurrentUserNamePressedEvent;
import com.obrazo.reception.ui.events.PushEvent;
import com.obrazo.reception.ui.events.RespondedPressedEvent;
import com.obrazo.reception.ui.events.ShowMapEvent;
import com.obrazo.reception.ui.fragment.AlarmDetailsFragment;
import com.obrazo.reception.ui.fragment.ObrazoMapFragment;
import com.obrazo.reception.ui.fragment.UserDetailsViewFragment;
import com.obrazo.reception.util.LockHelper;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.koin.android.compat.ViewModelCompat;

/**
 * Implements both dialog listener interfaces so that dismissing the remove-error dialog and
 * pressing the acknowledgment dialog's buttons come back to this activity.
 */
public class LegacyAlarmActivity extends BaseNFCActivity implements
		ErrorDialogFragment.OnErrorDialogListener,
		MessageDialogFragment.OnMessageDialogListener {

	private Repository repository;
	/**
	 * Holds a menu item chosen after onSaveInstanceState, when a fragment transaction can no
	 * longer be committed; onResume replays it, and it is null when nothing is pending.
	 */
	private MenuItem menuItemWasNotProcessed;
	/**
	 * Set in onSaveInstanceState and cleared in onResume; while true, onOptionsItemSelected defers
	 * the item instead of acting on it.
	 */
	private boolean onSaveInstanceStateWasCalled;
	/**
	 * Local database id taken from the launch intent, or 0 when the extra is missing; every reload
	 * of the alarm uses this id.
	 */
	private long alarmInnerId;
	/**
	 * Reloaded in onCreate and updateTheme; a null result makes the screen finish.
	 */
	private Alarm alarm;
	/**
	 * Category the screen was built for, kept across recreation through the saved state;
	 * updateTheme compares it with the stored alarm to decide whether the screen must be rebuilt.
	 */
	private AlarmCategory alarmCategory;
	/**
	 * Presence flag the screen was built for, saved and compared together with alarmCategory.
	 */
	private boolean presence;
	
	/**
	 * Fragment manager tags for the three views that take turns in the content frame.
	 */
	private static final String USER_FRAGMENT = "user_fragment";
	private static final String MAP_FRAGMENT = "map_fragment";
	public static final String ALARM_FRAGMENT = "alarm_fragment";

	/**
	 * Bundle keys for the saved category and presence, and the intent extra for the alarm's local
	 * id.
	 */
	public static final String ALARM_CATEGORY = "alarm_category_key";
	public static final String ALARM_PRESENCE = "alarm_presence_key";
	public static final String KEY_ALARM_INNER_ID = "key_alarm_inner_id";

	/**
	 * Used both to find the remove dialog in the fragment manager and to recognise its dismissal
	 * in onErrorDialogDismiss.
	 */
	public static final String REMOVE_ERROR_DIALOG_TAG = "remove_error_dialog";

	/**
	 * Started and stopped only in room operating mode; bus events and user interaction touch it.
	 */
	private LockHelper lockHelper = new LockHelper();
	
	/**
	 * Identifies the acknowledgment dialog, both when it is looked up and when its buttons report
	 * back.
	 */
	public static final String DIALOG_ACKNOWLEDGEMENT_TAG = "DIALOG_ACKNOWLEDGEMENT_TAG";
	
	/**
	 * Obtained in onCreate and used only to send the acknowledgment.
	 */
	private AlarmsViewModel alarmsViewModel;
	
	/**
	 * Filled in by the application component's inject call at the start of onCreate; used to open
	 * the main screen after a silent removal push.
	 */
	@Inject
	MainActivityRouter mainActivityRouter;

	/**
	 * Opens the screen for an alarm's local id; the activity also calls it to restart itself after
	 * an accept or a category change.
	 */
	public static void start(Context context, long alarmId) {
		context.startActivity(prepareStartIntent(context, alarmId));
	}

	/**
	 * Builds the launch intent; onCreate reads the id back with a default of 0.
	 */
	public static Intent prepareStartIntent(Context context, long alarmId) {
		Intent intent = new Intent(context, LegacyAlarmActivity.class);
		intent.putExtra(LegacyAlarmActivity.KEY_ALARM_INNER_ID, alarmId);
		return intent;
	}

	/**
	 * Chooses a base style from the category, and for the my-responsibility and responded
	 * categories also from presence, where null counts as false. It then looks up that style name
	 * with the type number appended and keeps the base style when the name is unknown. For
	 * example, AlarmAssigned with type 2 looks up AppThemeAssignedAlarm2; if getIdentifier returns
	 * 0, AppThemeAssignedAlarm5 is used. A null type skips the lookup, and a category without a
	 * case returns 0.
	 */
	public static int getAlarmTheme(Integer type, AlarmCategory alarmCategory, Boolean presence) {
		// Takes the application context from ObrazoCore because the method is static and is called
		// before the activity has a theme.
		Context context = ObrazoCore.getInstance().getContext();
		int themeId = 0;
		switch (alarmCategory) {
			case AlarmAssigned:
				themeId = R.style.AppThemeAssignedAlarm5;
				if (type != null) {
					// The package name comes from a known resource id, so getIdentifier searches
					// the app's own resource package for the composed style name.
					int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeAssignedAlarm%d",
							type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
					if (x != 0) {
						themeId = x;
					}
				}
				break;
			case AlarmNotResponded:
				themeId = R.style.AppThemeNotRespondedAlarm5;
				if (type != null) {
					int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeNotRespondedAlarm%d",
							type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
					if (x != 0) {
						themeId = x;
					}
				}
				break;
			case AlarmMyResponsibility:
				// Only an explicit true selects the presence style; null and false fall through to
				// the plain my-responsibility style.
				if (presence != null && presence == true){
					themeId = R.style.AppThemeMyPresenceAlarm5;
					if (type != null) {
						int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeMyPresenceAlarm%d",
								type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
						if (x != 0) {
							themeId = x;
						}
					}
				} else {
					themeId = R.style.AppThemeMyAlarm5;
					if (type != null) {
						int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeMyAlarm%d",
								type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
						if (x != 0) {
							themeId = x;
						}
					}
				}
				break;
			case AlarmResponded:
				if (presence != null && presence == true){
					themeId = R.style.AppThemeRespondedPresenceAlarm5;
					if (type != null) {
						int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeRespondedPresenceAlarm%d",
								type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
						if (x != 0) {
							themeId = x;
						}
					}
				} else {
					themeId = R.style.AppThemeRespondedAlarm5;
					if (type != null) {
						int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeRespondedAlarm%d",
								type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
						if (x != 0) {
							themeId = x;
						}
					}
				}
				break;
			case AlarmDeactivated:
				themeId = R.style.AppThemeDeactivatedAlarm5;
				if (type != null) {
					int x = context.getResources().getIdentifier(String.format(Locale.getDefault(), "AppThemeDeactivatedAlarm%d",
							type),"style", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
					if (x != 0) {
						themeId = x;
					}
				}
				break;
		}
		return themeId;
	}
	
	/**
	 * Injection and the alarm lookup come before super.onCreate so that setTheme can run before
	 * any views are created; a theme set later would not restyle views that were already inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ObrazoCore.getInstance().getApplicationComponent().inject(this);
		
		alarmInnerId = getIntent().getLongExtra(KEY_ALARM_INNER_ID, 0);
		alarmsViewModel = ViewModelCompat.getViewModel(this, AlarmsViewModel.class);

		repository = ObrazoCore.getInstance().getRepository();
		alarm = repository.getAlarmById(alarmInnerId);
		// super.onCreate is still called before finishing, because the framework requires it even
		// when the activity closes at once.
		if (alarm == null) {
			super.onCreate(savedInstanceState);

			LOG.logInfo(
					"onCreate alarm does not exist",
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.GENERAL,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

			Toast.makeText(this, R.string.alarm_does_not_exist,
					Toast.LENGTH_LONG).show();
			if (!isFinishing()) {
				finish();
			}
			return;
		}

		LOG.logInfo(
				"onCreate alarm server id:" +
						alarm.getServerId() + ", alarm id:" + alarm.getId()
						+ ",category:" + alarm.getCategory() + ",presence:" + alarm.getPresence(),
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
				LogType.GENERAL, LogUtils.getThreadName(),
				LogSensitivity.NONSENSITIVE);

		// After recreation the saved category and presence are used instead of the current stored
		// values, so updateTheme still compares against what the screen was first built with.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(ALARM_CATEGORY)) {
			alarmCategory = (AlarmCategory) savedInstanceState
					.getSerializable(ALARM_CATEGORY);
			presence = savedInstanceState
					.getBoolean(ALARM_PRESENCE, false);
			
			LOG.logInfo(
					"onCreate alarmCategory from savedInstanceState:"
							+ alarmCategory + ", presence:" + presence,
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.GENERAL,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		}
		else {
			// On a first start the snapshot is taken from the stored alarm, with a null presence
			// treated as false.
			alarmCategory = AlarmCategory.fromInteger(alarm.getCategory());
			
			presence = alarm.getPresence() != null ? alarm.getPresence() : false;
		}

		// The theme follows the stored alarm's current values rather than the restored fields; a
		// mismatch between the two is resolved later in updateTheme.
		setTheme(getAlarmTheme(alarm.getType(), AlarmCategory.fromInteger(alarm.getCategory()), alarm.getPresence() != null ? alarm.getPresence() : false));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarm);

		initViews();

		// Opening a new alarm also cancels its notification.
		if(BusinessLogicRules.alarmIsNew(alarm.getCategory())) {
			AlarmNotificationService.cancelAlarmNotification(this,
					alarmInnerId, true);
		}

		// Only on a first start; after recreation the fragment manager restores its fragments and
		// back stack, and replacing them would discard that state.
		if (savedInstanceState == null) {
			openAlarmFragment();
		}
	}

	/**
	 * Replaces the content frame without adding to the back stack, so the details fragment is the
	 * base that back navigation returns to.
	 */
	private void openAlarmFragment() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.content_frame,
						AlarmDetailsFragment.newInstance(alarmInnerId),
						ALARM_FRAGMENT)
				.commit();
	}
	
	/**
	 * Enabling the up arrow makes the toolbar send android.R.id.home to onOptionsItemSelected.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Runs on every resume and after each successful details refresh. It reloads the alarm and
	 * leaves the screen when the alarm is gone or its category or presence has changed. Otherwise
	 * it repaints the toolbar and status bar from the theme and makes sure the acknowledgment
	 * dialog is present while the alarm requires one.
	 */
	private void updateTheme() {
		alarm = repository.getAlarmById(alarmInnerId);
		if (alarm == null) {
			LOG.logDebug(
					"udpateTheme, alarm does not exist",
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.GENERAL,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
			Toast.makeText(this, R.string.alarm_does_not_exist,
					Toast.LENGTH_LONG).show();
			if (!isFinishing()) {
				finish();
			}
			return;
		}
		boolean alarmPresence = alarm.getPresence() != null ? alarm.getPresence() : false;

		// Example: the screen was built as AlarmAssigned and the stored alarm is now
		// AlarmMyResponsibility, so the values differ and the screen is closed or restarted rather
		// than recolored in place.
		if (alarmCategory != AlarmCategory.fromInteger(alarm.getCategory()) || presence != alarmPresence) {
			LOG.logDebug(
					"alarmCategory != AlarmCategory.fromInteger(alarm.getCategory(),alarmCategory:"
							+ alarmCategory
							+ ",alarm.getCategory():"
							+ alarm.getCategory()
							+ ",isFinishing():" + isFinishing(),
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.GENERAL,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
			// If the activity is not yet finishing it just finishes; if it is already finishing, a
			// new instance is started for the same id.
			if (!isFinishing()) {
				finish();
			} else {
				// restart the activity
				start(this, alarmInnerId);
			}
			return;
		}

		// Passes the raw presence value, which may be null; getAlarmTheme treats null as false.
		setTheme(getAlarmTheme(alarm.getType(), AlarmCategory.fromInteger(alarm.getCategory()), alarm.getPresence()));

		// Resolves colorPrimary from the theme just set, following references, so the toolbar
		// color matches the alarm style.
		TypedValue typedValueColorPrimary = new TypedValue();
		Theme theme = this.getTheme();
		theme.resolveAttribute(R.attr.colorPrimary, typedValueColorPrimary,
				true);
		final int colorPrimary = typedValueColorPrimary.data;
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(colorPrimary));

		TypedValue typedValueColorPrimaryDark = new TypedValue();
		theme.resolveAttribute(R.attr.colorPrimaryDark,
				typedValueColorPrimaryDark, true);
		final int colorPrimaryDark = typedValueColorPrimaryDark.data;
		Window window = getWindow();
		// Drawing the system bar backgrounds and clearing translucent status are needed for
		// setStatusBarColor to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(colorPrimaryDark);

		final Boolean requiresAcknowledgment = alarm.getRequiresAcknowledgment();

		// Shown while the stored alarm still requires acknowledgment, unless it is already showing. It cannot
		// be cancelled, so only the dialog's own buttons close it.
		Fragment shownAcknowledgment = getSupportFragmentManager()
				.findFragmentByTag(DIALOG_ACKNOWLEDGEMENT_TAG);
		// A dialog that already exists, for example after recreation, only gets this activity as
		// its listener again, so repeated updateTheme calls never stack a second acknowledgment
		// dialog.
		if (shownAcknowledgment instanceof MessageDialogFragment) {
			((MessageDialogFragment) shownAcknowledgment).setMessageDialogListener(this);
		} else if(requiresAcknowledgment != null && requiresAcknowledgment) {
			final MessageDialogFragment messageDialogFragment =
					MessageDialogFragment.newInstance(DIALOG_ACKNOWLEDGEMENT_TAG,
							getString(R.string.acknowledgment_title), alarm.getAcknowledgment(), false, true);
			messageDialogFragment.setCancelable(false);
			messageDialogFragment.setMessageDialogListener(this);
			messageDialogFragment.show(getSupportFragmentManager(),
					DIALOG_ACKNOWLEDGEMENT_TAG);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The remove dialog can outlive this activity in the fragment manager. Its listener is
		// detached while paused or stopped and reattached in onStart and onResume.
		Fragment removeErrorDialogFragment = getSupportFragmentManager()
				.findFragmentByTag(REMOVE_ERROR_DIALOG_TAG);
		if (removeErrorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) removeErrorDialogFragment)
					.setErrorDialogListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag lets onOptionsItemSelected act normally again, including the replay
		// below.
		onSaveInstanceStateWasCalled = false;

		Fragment removeErrorDialogFragment = getSupportFragmentManager()
				.findFragmentByTag(REMOVE_ERROR_DIALOG_TAG);
		if (removeErrorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) removeErrorDialogFragment)
					.setErrorDialogListener(this);
		}

		// Reapplying the theme on each resume catches category or presence changes made while
		// another screen was in front.
		updateTheme();

		// The replay runs with the flag cleared, so onOptionsItemSelected handles the item and
		// resets menuItemWasNotProcessed to null.
		if (menuItemWasNotProcessed != null) {
			onOptionsItemSelected(menuItemWasNotProcessed);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reattaches the listener that onStop cleared, mirroring onResume.
		Fragment removeErrorDialogFragment = getSupportFragmentManager()
				.findFragmentByTag(REMOVE_ERROR_DIALOG_TAG);
		if (removeErrorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) removeErrorDialogFragment)
					.setErrorDialogListener(this);
		}

		// The lock runs only in room mode, with a configured time above zero and automatic display
		// off; the setting is in seconds, so 30 becomes 30000 ms.
		if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
			long alarmDetailsScreenLock = BusinessLogicRules
					.getAlarmDetailsScreenLock();
			if (alarmDetailsScreenLock > 0
					&& !BusinessLogicRules.isAutomaticDisplay()) {
				lockHelper.start(this,
						TimeUnit.SECONDS.toMillis(alarmDetailsScreenLock));
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		Fragment removeErrorDialogFragment = getSupportFragmentManager()
				.findFragmentByTag(REMOVE_ERROR_DIALOG_TAG);
		if (removeErrorDialogFragment instanceof ErrorDialogFragment) {
			((ErrorDialogFragment) removeErrorDialogFragment)
					.setErrorDialogListener(null);
		}

		// In room mode stop is called whether or not start ran in onStart.
		if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
			lockHelper.stop();
		}
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		// Refreshes the formatted alarm each time the screen resumes, through the first
		// controller. The lambda posts the command's class name on the bus, then issues the
		// request and returns its id, or returns -1 when no alarm is loaded.
		getServerController(0).startRequest(() -> {
			if(alarm != null) {
				ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
				return getServerController(0)
						.getServiceHelper()
						.getRequest(
								GetAlarmFormattedCommand.class.getName(),
								GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
			}
			return -1L;
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// From this point any menu action is deferred, because committing a fragment transaction
		// after state is saved throws IllegalStateException.
		onSaveInstanceStateWasCalled = true;
		// The category is null only when onCreate left early, in which case there is nothing to
		// restore.
		if (alarmCategory != null) {
			outState.putSerializable(ALARM_CATEGORY, alarmCategory);
			outState.putBoolean(ALARM_PRESENCE, presence);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here; menu creation is left to the superclass.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Example: the user taps user info after the state has been saved, so the item is stored,
		// handed to the superclass and handled again from onResume once the flag is cleared.
		if (onSaveInstanceStateWasCalled) {
			menuItemWasNotProcessed = item;
			return super.onOptionsItemSelected(item);
		} else {
			menuItemWasNotProcessed = null;
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow behaves like back, popping a fragment first when there is one.
			onBackPressed();
			return true;
		case R.id.menu_user_info:
			LOG.logInfo(
					"press menu_user_info",
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.USERINTERACTION,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// The user details view replaces the content and is added to the back stack, so back
			// returns to the alarm details.
			fragmentTransaction
					.replace(
							R.id.content_frame,
							UserDetailsViewFragment.newInstance(alarm.getUserId(),
									AlarmCategory.fromInteger(alarm
											.getCategory()),
									alarm.getPresence() != null ? alarm.getPresence() : false,
									alarm.getServerId()),
							USER_FRAGMENT).addToBackStack(null);
			fragmentTransaction.commit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pressing the current user's name closes the alarm screen.
	 */
	public void currentUsernamePressed(CurrentUserNamePressedEvent event) {
		LOG.logInfo(
				"currentUsernamePressed",
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.USERINTERACTION,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Opens the respondent screen for the id carried by the event.
	 */
	public void respondedPressed(RespondedPressedEvent event) {
		LOG.logInfo(
				"respondedPressed,event:" + event.getRespondedId(),
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.USERINTERACTION,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		RespondentActivity.start(this, event.getRespondedId());
	}

	/**
	 * Dispatches bus events by type, and the first matching branch wins. IDetails events are
	 * routed by their style: a phone number registers a call, a web link or video registers either
	 * a camera view or operator information, and takecall asks the server to take the call.
	 */
	@Override
	public void onBusEvent(Object event) {
		super.onBusEvent(event);

		LOG.logInfo(
				"onBusEvent,event:" + event,
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.GENERAL,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		if (event == null) {
			return;
		}
		if (event instanceof PushEvent) {
			handlePushEvent((PushEvent) event);
		} else if (event instanceof RespondedPressedEvent) {
			respondedPressed((RespondedPressedEvent) event);
		} else if (event instanceof CurrentUserNamePressedEvent) {
			currentUsernamePressed((CurrentUserNamePressedEvent) event);
		} else if (event instanceof AlarmPressedEvent) {
			alarmPressed((AlarmPressedEvent) event);
		} else if (event instanceof ShowMapEvent) {
			showMap((ShowMapEvent) event);
		} else if (event instanceof AcceptAlarmEvent) {
			acceptAlarm((AcceptAlarmEvent) event);
		} else if (event instanceof IDetails) {
			final IDetails iDetails = (IDetails) event;
			ServiceHelper serviceHelper = ObrazoCore.getInstance()
					.getServiceHelper();
			// The phone number is sent to the server as a registered call for this alarm.
			if (TextUtils.equals(iDetails.getStyle(), "phonenumber")) {
				serviceHelper.getRequest(SendRegisterCallCommand.class
						.getName(),
						SendRegisterCallCommand.prepareParameters(
								alarm.getServerId(), iDetails.getData()),
						false, false);
			} else if (TextUtils.equals(iDetails.getStyle(), "internalurl")
					|| TextUtils.equals(iDetails.getStyle(), "url")
					|| TextUtils.equals(iDetails.getStyle(), "video")) {
				String url = iDetails.getData();
				if (!(url.startsWith("http://") || url.startsWith("https://"))) {
					url = "http://" + url;
				}

				// Either the type or the style being video counts as a camera view.
				if (TextUtils.equals(iDetails.getType(), "video")
						|| TextUtils.equals(iDetails.getStyle(), "video")) {
					serviceHelper
					.getRequest(
							SendRegisterCameraViewedCommand.class
									.getName(),
									SendRegisterCameraViewedCommand
									.prepareParameters(
											alarm.getServerId(),
											url), false,
											false);
				} else {
					// Other links are reported as operator information, with the prefix web: added
					// to the URL.
					serviceHelper
					.getRequest(
							SendOperatorInformationCommand.class
									.getName(),
									SendOperatorInformationCommand
									.prepareParameters(
											alarm.getServerId(),
											String.format(
													"web:%s", url)),
													false, false);
				}
			} else if (TextUtils.equals(iDetails.getStyle(), "takecall")) {
				// Runs through the first controller so that its result reaches
				// handleTakeCallRequest in onServiceResult.
				getServerController(0).startRequest(() ->
						getServerController(0)
								.getServiceHelper()
								.getRequest(
										TakeCallCommand.class.getName(),
										TakeCallCommand.prepareParameters(
												alarm.getServerId())));
			}
		} else if(event instanceof CancelLockEvent) {
			// A lock cancel event counts as activity for the lock timer.
			lockHelper.touch();
		}
	}

	/**
	 * Handles only pushes for this alarm's server id. A NONE action refreshes the details using
	 * the first controller that is idle, and when both are busy the push is dropped. A REMOVE
	 * action either closes the screen and opens the main screen, or shows a dialog whose dismissal
	 * closes the screen.
	 */
	private void handlePushEvent(PushEvent event) {
		if (alarm != null
				&& TextUtils.equals(alarm.getServerId(), event.alarmId)) {

			LOG.logInfo(
					"handlePushEvent, with id:" + event.alarmId
							+ ", server id:" + alarm.getServerId(),
					new LogSource(LogUtils.getClassName(), LogUtils
							.getLineNumber()), LogType.PUSH,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

			if (event.action == PushEvent.Action.NONE) {

				if (!getServerController(0).isRequestExecuting()) {
					getServerController(0).startRequest(() -> {
						if(alarm != null) {
							ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
							return getServerController(0)
									.getServiceHelper()
									.getRequest(
											GetAlarmFormattedCommand.class.getName(),
											GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
						}
						return -1L;
					});
				} else if (!getServerController(1).isRequestExecuting()) {
					getServerController(1).startRequest(() -> {
						if(alarm != null) {
							ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
							return getServerController(1)
									.getServiceHelper()
									.getRequest(
											GetAlarmFormattedCommand.class.getName(),
											GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
						}
						return -1L;
					});
				}
			} else if (event.action == PushEvent.Action.REMOVE) {
				if (event.isSilent()) {
					if (!isFinishing()) {
						finish();
					}
					// A silent removal closes the screen and opens the main screen without telling
					// the user.
					mainActivityRouter.startMainActivity(this);
				} else {
					ErrorDialogFragment errorDialogFragment = ErrorDialogFragment
							.newInstance(
									REMOVE_ERROR_DIALOG_TAG,
									null,
									getString(R.string.remove_alarm_error_dialog),
									null, true);

					// The listener is set right away; onPause, onStop, onStart and onResume keep
					// it attached only while the activity is started.
					errorDialogFragment.setErrorDialogListener(this);
					errorDialogFragment.show(getSupportFragmentManager(),
							REMOVE_ERROR_DIALOG_TAG);
				}
			}
		}
	}

	/**
	 * Pops every back stack entry synchronously, so the base is exposed before a fresh details
	 * fragment replaces it; popBackStack alone would run later and could undo the replacement.
	 */
	public void alarmPressed(AlarmPressedEvent event) {
		LOG.logInfo("alarmPressed",
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.USERINTERACTION,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
		}

		openAlarmFragment();
	}

	/**
	 * The map is added to the back stack, so back returns to the alarm details.
	 */
	public void showMap(ShowMapEvent event) {
		LOG.logInfo("showMap",
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.USERINTERACTION,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction
				.replace(R.id.content_frame,
						ObrazoMapFragment.newInstance(alarmInnerId), MAP_FRAGMENT)
				.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Sends the accept command together with the name and parameters of a GetAlarmsCommand; the
	 * result comes back through the first controller to handleAcceptAlarmRequest.
	 */
	public void acceptAlarm(AcceptAlarmEvent event) {
		LOG.logInfo("acceptAlarm",
				new LogSource(LogUtils.getClassName(), LogUtils
						.getLineNumber()), LogType.USERINTERACTION,
				LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

		getServerController(0).startRequest(() ->
				getServerController(0)
						.getServiceHelper()
						.getRequest(
								AcceptAlarmCommand.class.getName(),
								AcceptAlarmCommand.prepareParameters(alarm
										.getServerId(), GetAlarmsCommand.class
										.getName(), GetAlarmsCommand
										.prepareParameters(), true)));
	}

	/**
	 * Pops a fragment when one is on the back stack; only with an empty stack does back close the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Routes results by request id. Results from the first controller may be an accept, a details
	 * refresh or a take call; results from the second can only be a details refresh. Other ids are
	 * commands, reasons or actions sent from elsewhere, which on success (result code 0) trigger a
	 * refresh through the first controller.
	 */
	@Override
	public void onServiceResult(long requestId, Intent intent, int resultCode,
			Bundle resultData, long endTime) {
		super.onServiceResult(requestId, intent, resultCode, resultData,
				endTime);

		if (requestId == getServerController(0).getRequestId()) {
			if (TextUtils.equals(intent.getAction(),
					AcceptAlarmCommand.class.getName())) {
				handleAcceptAlarmRequest(resultCode, resultData);
			} else if (TextUtils.equals(intent.getAction(),
					GetAlarmFormattedCommand.class.getName())) {
				handleGetAlarmFormattedRequest(resultCode, resultData, getServerController(0));
			} else if (TextUtils.equals(intent.getAction(),
					TakeCallCommand.class.getName())) {
				handleTakeCallRequest(resultCode, resultData);
			}
		} else if (requestId == getServerController(1).getRequestId()) {
			if (TextUtils.equals(intent.getAction(),
					GetAlarmFormattedCommand.class.getName())) {
				handleGetAlarmFormattedRequest(resultCode, resultData, getServerController(1));
			}
		} else {
			if (TextUtils.equals(intent.getAction(),
					SendCommandCommand.class.getName())
					|| TextUtils.equals(intent.getAction(),
							RegisterReasonCommand.class.getName())
					|| TextUtils.equals(intent.getAction(),
							RegisterActionCommand.class.getName())) {
				// For a successful command, the screen closes instead of refreshing when the
				// business rules require going back to the list after a command.
				if (resultCode == 0) {
					if (TextUtils.equals(intent.getAction(),
							SendCommandCommand.class.getName())
							&& BusinessLogicRules.needBackToListOnCommand()) {
						if (!isFinishing()) {
							finish();
						}
						return;
					}

					getServerController(0).startRequest(() -> {
						if(alarm != null) {
							ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
							return getServerController(0)
									.getServiceHelper()
									.getRequest(
											GetAlarmFormattedCommand.class.getName(),
											GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
						}
						return -1L;
					});
				}
			}
		}
	}

	/**
	 * Ends the request first so the first controller counts as idle again; on failure (-1) it
	 * shows the take call error texts, with no storage message.
	 */
	private void handleTakeCallRequest(int resultCode, Bundle resultData){
		getServerController(0).endRequest();
		if (resultCode == -1) {
			getServerController(0).handleServerError(
					resultData,
					getString(R.string.failure_take_call_error_code),
					getString(R.string.failure_take_call),
					getString(R.string.failure_parse_take_call), null);
		}
	}

	/**
	 * On success the screen finishes and, unless the rules require going back to the list, reopens
	 * for the same id, so the new instance is themed for the accepted category.
	 */
	private void handleAcceptAlarmRequest(int resultCode, Bundle resultData){
		getServerController(0).endRequest();
		if (resultCode == -1) {
			getServerController(0).handleServerError(
					resultData,
					getString(R.string.failure_accept_alarm_error_code),
					getString(R.string.failure_accept_alarm),
					getString(R.string.failure_parse_accept_alarm),
					getString(R.string.failure_storage_accept_alarm));
		} else if (resultCode == 0) {
			if (!isFinishing()) {
				finish();
			}

			if (BusinessLogicRules.needBackToListOnAccept()) {
				return;
			}

			start(this, alarmInnerId);
		}
	}

	/**
	 * Ends the controller that issued the request, so whichever of the two ran the refresh becomes
	 * idle; success reapplies the theme through updateTheme.
	 */
	private void handleGetAlarmFormattedRequest(int resultCode, Bundle resultData, ServerController serverController){
		serverController.endRequest();
		if (resultCode == -1) {
			serverController.handleServerError(resultData,
					getString(R.string.failure_get_alarm_details_error_code),
					getString(R.string.failure_get_alarm_details),
					getString(R.string.failure_parse_get_alarm_details),
					getString(R.string.failure_storage_get_alarm_details));
		} else if (resultCode == 0) {
			updateTheme();
		}
	}

	/**
	 * Adds two controllers with the same service helper and dialog theme. The first closes the
	 * screen after an ERROR_NOTALLOWED or ERROR_ALARMNOTFOUND dialog is dismissed, and shows an
	 * already-accepted message for ERROR_NOTALLOWED. The second closes the screen only for
	 * ERROR_ALARMNOTFOUND.
	 */
	@Override
	public void initServerControllers(Bundle savedInstanceState){
		// The dialog theme is 0 when no alarm was loaded.
		final int dialogTheme = getAlertDialogTheme(alarm);

		addServerController(new ServerController(this, ObrazoCore.getInstance()
				.getServiceHelper(), getSupportFragmentManager(), dialogTheme, this) {

			@Override
			public void onErrorDialogDismiss(String tag, Error error) {
				super.onErrorDialogDismiss(tag, error);
				if(error != null &&
						(TextUtils.equals(error.getCode(), "ERROR_NOTALLOWED")
								|| TextUtils.equals(error.getCode(), "ERROR_ALARMNOTFOUND"))
						&& !LegacyAlarmActivity.this.isFinishing()){
					LegacyAlarmActivity.this.finish();
				}
			}

			@Override
			protected void showErrorAlert(final String message, String tag, Error error, boolean useCodeAndStrings){
				String newMessage = message;
				// ERROR_NOTALLOWED replaces the server message with the already-accepted text.
				if(error != null && TextUtils.equals(error.getCode(), "ERROR_NOTALLOWED")){
					newMessage = LegacyAlarmActivity.this.getString(R.string.error_alarm_has_been_accepted_already);
				}

				super.showErrorAlert(newMessage, tag, error, useCodeAndStrings);
			}
		});

		addServerController(new ServerController(this, ObrazoCore.getInstance()
				.getServiceHelper(), getSupportFragmentManager(), dialogTheme, this) {

			@Override
			public void onErrorDialogDismiss(String tag, Error error) {
				super.onErrorDialogDismiss(tag, error);
				if(error != null &&
						TextUtils.equals(error.getCode(), "ERROR_ALARMNOTFOUND")
						&& !LegacyAlarmActivity.this.isFinishing()){
					LegacyAlarmActivity.this.finish();
				}
			}

			@Override
			protected void showErrorAlert(String message, String tag, Error error, boolean useCodeAndStrings){
				super.showErrorAlert(message, tag, error, useCodeAndStrings);
			}
		});
	}

	@Override
	public void onErrorDialogDismiss(String tag, Error error) {
		// Only the remove dialog closes the screen; dismissals with other tags are ignored.
		if (TextUtils.equals(tag, REMOVE_ERROR_DIALOG_TAG) && !isFinishing()) {
			finish();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		// Each touch or key press resets the lock timer under the same conditions that start it in
		// onStart.
		if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
			long alarmDetailsScreenLock = BusinessLogicRules
					.getAlarmDetailsScreenLock();
			if (alarmDetailsScreenLock > 0
					&& !BusinessLogicRules.isAutomaticDisplay()) {
				lockHelper.touch();
			}
		}
	}

	@Override
	public void onMessageDialogPositive(String tag) {
		// Accepting the acknowledgment sends it through the view model and waits for the job to
		// complete. A failure shows a general error through the first controller. A success that
		// the view state confirms starts a details refresh, after which updateTheme shows the
		// dialog again only if the stored alarm still requires acknowledgment.
		if(TextUtils.equals(tag, DIALOG_ACKNOWLEDGEMENT_TAG)) {
			LOG.logDebug(
					"Sending Acknowledgment to server",
					new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
					LogType.NETWORK,
					LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
			if(alarm != null) {
				alarmsViewModel.sendAlarmAcknowlegdment(alarm.getServerId()).invokeOnCompletion(error -> {
					if (error != null) {
						getServerController(0)
								.showErrorAlert("Error sending acknowledgment", "ERROR_DIALOG_GENERAL", true);
					} else {
						LOG.logDebug(
								"Acknowledgment sent successfully",
								new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
								LogType.NETWORK,
								LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
						if(((AlarmsViewState) alarmsViewModel.getViewModelState().getValue()).getAcknowledgmentSuccess()) {
							getServerController(0).startRequest(() -> {
								if (alarm != null) {
									ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
									return getServerController(0)
											.getServiceHelper()
											.getRequest(
													GetAlarmFormattedCommand.class.getName(),
													GetAlarmFormattedCommand.prepareParameters(alarm.getServerId()));
								}
								return -1L;
							});
						}
					}
					// Returns null because the completion handler is a Kotlin function returning
					// Unit.
					return null;
				});
			}
		}
	}

	/**
	 * Declining sends nothing; the next updateTheme shows the dialog again while the stored alarm
	 * still requires acknowledgment.
	 */
	@Override
	public void onMessageDialogNegative(String tag) {
    	
	}

	/**
	 * Returns 0 for a null alarm and otherwise one fixed dialog style, whatever the alarm's fields
	 * are.
	 */
	public static int getAlertDialogTheme(final Alarm alarm) {
		if(alarm == null){
			return 0;
		}

		return R.style.AppTheme_AlertDialogTheme;
	}
}
