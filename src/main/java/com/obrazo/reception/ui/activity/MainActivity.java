/*
 * Main screen for a logged-in respondent: it hosts a navigation drawer whose items swap fragments,
 * open web pages, launch other apps or start other activities. Startup, new intents and drawer use
 * are gated by login state, the operating mode (Normal, Room, Corridor) and an unlock PIN prompt
 * that carries the pending action through the dialog and resumes it in onInputCode. Permissions
 * and system settings are requested through message dialogs whose tag routes the positive and
 * negative callbacks to the next step. The drawer menu is rebuilt whenever loaderSubject emits,
 * and service results, connectivity changes and update events feed back into the UI. Dialog
 * listeners are attached in onStart and cleared in onStop, so dialogs that survive recreation must
 * be re-linked there.
 */
package com.obrazo.reception.ui.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralMenuItem;
import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus;
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogLevel;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AccountViewModel;
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.MainViewModel;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.business.SleepMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.GetResourcesCommand;
import com.obrazo.reception.command.HandleNFCTagCommand;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.command.ReportLocationCommand;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.command.SendCommandCommand;
import com.obrazo.reception.command.SendMessageCommand;
import com.obrazo.reception.connectivity.base.ConnectivityProvider;
import com.obrazo.reception.core.DrawerMenuProvider;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.CancelLockEvent;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.push.RegistrationIntentService;
import com.obrazo.reception.receiver.SleepDisplayReceiver;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.ObjectAction;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter;
import com.obrazo.reception.ui.adapter.MenuItems;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.dialog.InputCodeDialogFragment;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.fragment.AboutFragment;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsTabsFragment;
import com.obrazo.reception.ui.fragment.CallListFragment;
import com.obrazo.reception.ui.fragment.DeveloperFragment;
import com.obrazo.reception.ui.fragment.LegacyAlarmsListFragment;
import com.obrazo.reception.ui.fragment.OtherRespondentFragments;
import com.obrazo.reception.ui.fragment.SearchObjectFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;
import com.obrazo.reception.ui.fragment.SettingsFragment;
import com.obrazo.reception.util.ExtensionUtilsKt;
import com.obrazo.reception.util.LayoutUtils;
import com.obrazo.reception.util.LockHelper;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.PermissionUtils;
import com.obrazo.reception.util.SchedulerUtil;
import com.obrazo.reception.util.Utils;
import com.obrazo.reception.workmanager.NoInternetWarningWorker;

import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

import org.koin.android.compat.ViewModelCompat;

/**
 * Implements every dialog listener it uses, so each dialog shown here calls back into this
 * activity and the callback tells dialogs apart only by the tag string passed at creation.
 */
public class MainActivity extends BaseNFCActivity implements InputDialogFragment.OnInputDialogListener , MessageDialogFragment.OnMessageDialogListener , InputCodeDialogFragment.OnInputCodeDialogListener ,
    ErrorDialogFragment.OnErrorDialogListener , ConnectivityProvider.ConnectivityStateListener {
    /**
     * Tags are prefixed with the canonical class name so they cannot clash with other fragments in
     * the same FragmentManager; the same string is used both to find an existing dialog and to
     * route its callbacks.
     */
    private static final String TAG_ERROR_DIALOG = MainActivity.class.getCanonicalName() +".TAG_ERROR_DIALOG";
    private static final String INPUT_DIALOG_PERSONAL_MESSAGE = MainActivity.class.getCanonicalName() + ".extras.INPUT_DIALOG_PERSONAL_MESSAGE";
    private static final String MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_IGNORING_BATTERY_OPTIMIZATION";
    private static final String MESSAGE_DIALOG_PREVENT_LOGOUT = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_PREVENT_LOGOUT";
    private static final String MESSAGE_DIALOG_ASK_LOGOUT = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ASK_LOGOUT";
    private static final String MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY";
    private static final String MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION";
    private static final String MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS";
    private static final String MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE";
    private static final String MESSAGE_DIALOG_UPDATE_APP= MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_UPDATE_APP";
    private static final String UNLOCK_ERROR_DIALOG_TAG = MainActivity.class.getCanonicalName() + ".extras.UNLOCK_ERROR_DIALOG_TAG";
    private static final String UNLOCK_ERROR_DIALOG_TAG_CORRIDOR = MainActivity.class.getCanonicalName() + ".extras.UNLOCK_ERROR_DIALOG_TAG_CORRIDOR";
    private static final String UNLOCK_ERROR_DIALOG_TAG_ROOM = MainActivity.class.getCanonicalName() + ".extras.UNLOCK_ERROR_DIALOG_TAG_ROOM";
    /**
     * Keys for saving and restoring the selected drawer item across recreation in
     * onSaveInstanceState and onCreate.
     */
    private static final String SELECTED_MENU_ITEM_TYPE = MainActivity.class.getCanonicalName() + ".extras.selected_menu_item_type";
    private static final String SELECTED_MENU_ITEM_TITLE = MainActivity.class.getCanonicalName() + ".extras.selected_menu_item_title";
    private static final String TAG_UNLOCK_DIALOG = MainActivity.class.getCanonicalName() + ".TAG_UNLOCK_DIALOG";
    /**
     * Request code for the location settings resolution started in checkLocation; onActivityResult
     * matches it to remember a cancel.
     */
    public static final int LOCATION_RESOLUTION_REQUEST = 1000;
    private DrawerLayout drawerLayout = null;
    private ArrayAdapter<String> adapterSpinnerUserStatus;
    private ExpandableListView navigationMenuList;
    private Spinner spinnerUserStatus;
    private ProgressBar userStatusProgressBar;
    /**
     * Drawer selection shared by onCreate, onStart, onBackPressed and the drawer click handlers;
     * the type decides back behaviour and the title is shown in the toolbar.
     */
    private DrawerExpandableListAdapter.DrawerMenuItemType selectedMenuItemType;
    private String selectedMenuItemTitle;
    private DrawerExpandableListAdapter navigationAdapter;
    private UserSettings userSettings;
    /**
     * Main-thread handler used only for the delayed hiding of the bottom connectivity message;
     * onDestroy removes its pending callbacks.
     */
    private Handler connectivityHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getConnectivityProvider on the first onStart and unsubscribed from in
     * onDestroy.
     */
    private ConnectivityProvider connectivityProvider;

    public static void start(final Context context) {
        context.startActivity(prepareStartIntent(context));
    }

    /**
     * Adds NEW_TASK and CLEAR_TASK so the activity becomes the only one in a fresh task, which
     * also lets a non-activity context start it.
     */
    public static void start(final Context context, Intent intent) {
        Intent startIntent = prepareStartIntent(context);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(startIntent);
    }

    public static Intent prepareStartIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    /**
     * Events posted on the bus can ask for the PIN prompt for a given action, and a
     * CancelLockEvent counts as activity for lockHelper the same way user interaction does in Room
     * mode.
     */
    @Override
    public void onBusEvent(Object busEvent) {
        super.onBusEvent(busEvent);
        if(busEvent instanceof ActionCanRequireUnlockData) {
            askUnlockKey((ActionCanRequireUnlockData) busEvent);
        } else  if(busEvent instanceof CancelLockEvent) {
            lockHelper.touch();
        }
    }

    /**
     * Actions that may need the unlock PIN first; the chosen value travels through the PIN dialog
     * and decides what happens after a correct, wrong or cancelled entry.
     */
    public enum ActionCanRequireUnlock {
        ShowDrawer,
        OpenAlarmDetails
    }

    /**
     * Serializable so it can be handed to InputCodeDialogFragment and returned unchanged in
     * onInputCode and onCancelInputCode; alarmId is null for ShowDrawer and holds the local alarm
     * id for OpenAlarmDetails.
     */
    public static class ActionCanRequireUnlockData implements Serializable {
        ActionCanRequireUnlock action;
        Long alarmId;

        public ActionCanRequireUnlockData(ActionCanRequireUnlock action, Long alarmId) {
            this.action = action;
            this.alarmId = alarmId;
        }

        public ActionCanRequireUnlock getAction() {
            return action;
        }

        public Long getAlarmId() {
            return alarmId;
        }
    }

    /**
     * Request code passed to PermissionUtils.accessNotificationPolicy when the user agrees to
     * grant do-not-disturb access.
     */
    private static final int REQUEST_ON_DO_NOT_DISTURB_CALLBACK = 2;
    /**
     * Filled by the inject call in onCreate, which must run before initViews builds the drawer
     * adapter with it.
     */
    @Inject
    DrawerMenuProvider drawerMenuProvider;
    private Repository repository;
    private AccountViewModel accountViewModel;
    private MainViewModel mainViewModel;
    private SettingsRepository sharedSettings;


    /**
     * Order matters here: injection and settings first, the login gate before any layout,
     * selection restore before initViews, and the permission dialogs after the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObrazoCore.getInstance().getApplicationComponent().inject(this);

        userSettings = ObrazoCore.getInstance().getUserSettings();
        sharedSettings = ObrazoCore.getInstance().getSharedSettings();

        // Users who are logged out or have not chosen respondent groups are redirected and this
        // activity finishes; the return skips setContentView, so no view field is set on this
        // path.
        if(!userSettings.isLoginOn() || !userSettings.isSelectedRespondentGroups()) {
            handleNotFullyLoggedInState();
            return;
        }


        setContentView(R.layout.activity_main);
        repository = ObrazoCore.getInstance().getRepository();

        // Index 0 is the user status controller built in initServerControllers.
        getServerController(0).setProgressColorRes(R.color.progress_bar_color_light);
        selectedMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms;
        selectedMenuItemTitle = getString(R.string.drawer_alarms);


        // On recreation the saved drawer selection replaces the alarms default set just above.
        if (savedInstanceState != null) {
            selectedMenuItemType = (DrawerExpandableListAdapter.DrawerMenuItemType) savedInstanceState.getSerializable(SELECTED_MENU_ITEM_TYPE);
            selectedMenuItemTitle = savedInstanceState.getString(SELECTED_MENU_ITEM_TITLE);
        }

        // initViews reads selectedMenuItemTitle and selectedMenuItemType, so it has to run after
        // they are restored.
        initViews();
        // The mode-specific gating below only happens on a fresh launch; a recreated activity
        // keeps its current fragment.
        if (savedInstanceState == null) {
            showFragment(DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms);
            // Corridor mode with any unlock mode other than None asks for the PIN before the
            // drawer can be used.
            if(BusinessLogicRules.getUnlockSetting().getMode() != UnlockSetting.UnlockMode.None && BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
                askUnlockKey(new ActionCanRequireUnlockData(ActionCanRequireUnlock.ShowDrawer, null));
            }  else  if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                boolean canOpenDetailsImmediately = false;
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(AlarmNotificationService.ALARM_ID) ) {
                    UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
                    long alarmId = getIntent().getLongExtra(AlarmNotificationService.ALARM_ID, -1);
                    // -1 is the default returned when the extra cannot be read as a long. Only
                    // None and SharedKey allow the early path; for example Room with SharedKey and
                    // alarm id 42 skips the lock screen here and then prompts for the PIN with
                    // OpenAlarmDetails further down.
                    if(alarmId != -1 && (unlockSetting.getMode() == UnlockSetting.UnlockMode.None || unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey)) {
                        canOpenDetailsImmediately = true;
                    }
                }

                if(!canOpenDetailsImmediately) {
                    // With automatic display while sleeping, the pending SleepDisplayReceiver
                    // schedule is cancelled and the black sleep screen is shown; without automatic
                    // display the lock screen opens; automatic display while awake does neither.
                    if (BusinessLogicRules.isAutomaticDisplay() && ObrazoCore.getInstance().getSleepMode() == SleepMode.Sleep) {
                        SchedulerUtil.unSchedule(this, null, 134097, SleepDisplayReceiver.class);
                        BlackSleepActivity.start(this);
                    } else if (!BusinessLogicRules.isAutomaticDisplay()) {
                        openLockScreen();
                    }
                }
            }

            // A fresh Corridor start shows the drawer straight away; once it closes,
            // onDrawerClosed locks it.
            if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
                drawerLayout.openDrawer(Gravity.START);
            }
        } else if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
            disableDrawerMenu();
        }

        // Legacy XML alarms are fetched from the server on each creation; otherwise all stored
        // alarms are removed.
        if(BusinessLogicRules.isLegacyXmlAlarm()) {
            getServerController(0).getServiceHelper()
                .getRequest(GetAlarmsCommand.class.getName(), GetAlarmsCommand.prepareParameters());
        } else {
            repository.removeAllAlarms();
        }

        final String packageName = getPackageName();
        PowerManager pm;

        // Battery optimisation is asked about first; the notification policy dialog follows when
        // that dialog is dismissed negatively, when it already exists after recreation, or
        // straight away when the app is already exempt.
        if ((pm=(PowerManager) getSystemService(MainActivity.POWER_SERVICE))!=null && !pm.isIgnoringBatteryOptimizations(packageName)) {
            if(getSupportFragmentManager().findFragmentByTag(MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION)==null) {
                MessageDialogFragment f =MessageDialogFragment.newInstance(MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION, getString(R.string.ignoring_battery_optimization_message), true);
                f.setMessageDialogListener(this);
                f.show(getSupportFragmentManager(), MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION);
            } else {
                showAccessNotificationPolicyMessageDialogIfNeeded();
            }
        } else {
            showAccessNotificationPolicyMessageDialogIfNeeded();
        }

        // Skipped once the user has cancelled the location settings resolution, which
        // onActivityResult stores.
        if(! userSettings.isLocationCancelRemembered()) {
            checkLocation();
        }

        // The disclosure dialog comes before any location permission request; its positive button
        // calls handleLocationPermission. The tag check stops a second copy after recreation.
        if(ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && getSupportFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE) == null) {
            MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE, getString(R.string.background_location_prominent_disclosure), true);
            f.setMessageDialogListener(this);
            f.show(getSupportFragmentManager(), MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE);
        }

        // Services are started before the app settings request is sent through the shared service
        // helper.
        ObrazoCore.getInstance().startServices();
        ObrazoCore.getInstance().getServiceHelper().getRequest(GetAppSettingsCommand.class.getName());

        // On a fresh launch an NFC intent takes precedence over a notification alarm id;
        // setIntent(null) means later getIntent() calls in this activity no longer return the NFC
        // intent.
        if(savedInstanceState==null) {
            if(getIntent() != null && Utils.isNFCIntent(getIntent())) {
                handleNfcIntent(getIntent());
                setIntent(null);
            } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(AlarmNotificationService.ALARM_ID) ) {
                UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
                Long alarmId = getIntent().getLongExtra(AlarmNotificationService.ALARM_ID, -1);
                if(alarmId!= - 1) {
                    if(unlockSetting.getMode() == UnlockSetting.UnlockMode.None) {
                        if(BusinessLogicRules.isLegacyXmlAlarm()) {
                            LegacyAlarmActivity.start(MainActivity.this, alarmId);
                        } else {
                            AlarmActivity.start(MainActivity.this, alarmId);

                        }
                    } else if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
                        askUnlockKey(new ActionCanRequireUnlockData(ActionCanRequireUnlock.OpenAlarmDetails, alarmId));
                    }
                }
            }
        }

        // Overlay permission is checked only when getTwilioToken returns a non-empty token.
        if(!TextUtils.isEmpty(ObrazoCore.getInstance().getTwilioController().getTwilioToken())) {
            if (!PermissionUtils.hasDrawOverlayPermission(this)) {
                PermissionUtils.handleDrawOverlayPermissionDenied(this);
            }
        }

        checkAudioPermissionIfNeeded();

        checkNotificationPermission();

        // Both view models are fetched last; updateSpinnerUserStatus in onStart and
        // loadMenuItemsFromDb in onResume depend on them.
        accountViewModel = ViewModelCompat.getViewModel(this, AccountViewModel.class);
        mainViewModel = ViewModelCompat.getViewModel(this, MainViewModel.class);
    }

    /**
     * Without fine location the foreground permissions are requested, bundling background location
     * only on Android 10; later versions ask for background separately from the launcher result.
     * With fine location granted, Android 10 asks for background directly if missing, later
     * versions go through handleBackgroundPermission, and Android 9 or older does nothing more.
     */
    private void handleLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ?
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION } :
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
            requestLocationPermissions.launch(permissions);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    boolean hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermission) {
                        requestBackgroundLocationPermission.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                } else {
                    handleBackgroundPermission();
                }
            }
        }
    }

    private void openLockScreen() {
        LockScreenActivity.start(this);
    }

    /**
     * Skipped under Espresso tests. Shows the do-not-disturb access dialog only when some alarm
     * level is set to disable DND mode, access is not yet granted and no such dialog is already
     * present.
     */
    private void showAccessNotificationPolicyMessageDialogIfNeeded() {
        if (ObrazoCore.getInstance().isRunningEspressoTest()) {
            return;
        }

        AlarmLevelFactory factory = new AlarmLevelFactory(MainActivity.this);
        boolean isThereAlarmLevelWithDisableDNDModeOn = factory.isThereAlarmLevelWithDisableDNDModeOn();
        if (isThereAlarmLevelWithDisableDNDModeOn) {
            final NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()
                && getSupportFragmentManager().findFragmentByTag(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY) == null) {
                MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY, getString(R.string.dialog_message_allow_change_dnd_mode, getString(R.string.app_name)), true);
                f.setMessageDialogListener(this);
                f.show(getSupportFragmentManager(), MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY);
            }
        }

    }

    /**
     * Launchers are registered in field initialisers because registerForActivityResult must run
     * before the activity starts. A denied background request shows a dialog naming the system
     * label for the background option, and its positive button opens the app details settings.
     */
    private final ActivityResultLauncher<String>
        requestBackgroundLocationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            if (!isGranted) {
                MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS, getString(R.string.background_location_permission_denied, getPackageManager().getBackgroundPermissionOptionLabel()), true);
                f.setMessageDialogListener(this);
                f.show(getSupportFragmentManager(), MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS);
            }
    });

    /**
     * All granted leads to the background step on versions above Android 10. When denied and the
     * system says a rationale should be shown, an informational dialog without a listener appears;
     * a permanent denial shows nothing.
     */
    private final ActivityResultLauncher<String[]>
        requestLocationPermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
        result -> {
            // The flags are ANDed, so for example FINE true and COARSE false gives false; an empty
            // result map leaves it true.
            boolean allAreGranted = true;
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                allAreGranted = allAreGranted && entry.getValue();
            }
            if (allAreGranted) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    handleBackgroundPermission();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                MessageDialogFragment f = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(), getString(R.string.location_permission_denied), false);
                f.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
            }
    });

    /**
     * If background location is missing, a rationale dialog is shown when the system asks for one,
     * and its positive button launches the request; otherwise the request is launched at once.
     */
    private void handleBackgroundPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION,
                    getString(R.string.background_location_permission_denied, getPackageManager().getBackgroundPermissionOptionLabel()),
                    true);
                f.setMessageDialogListener(this);
                f.show(getSupportFragmentManager(), MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION);
            } else {
                requestBackgroundLocationPermission.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
    }

    /**
     * Started in onStart for Room mode with a positive screen-lock time, touched on user
     * interaction and CancelLockEvent, and stopped in onStop.
     */
    private LockHelper lockHelper = new LockHelper();
    private LinearLayout bottomMessageLinearLayout;

    /**
     * Finds the views and wires the drawer. Opening the drawer emits on loaderSubject so the menu
     * reloads, and in Room mode with an unlock mode it asks for the PIN each time. Closing it in
     * Corridor mode locks it again.
     */
    public void initViews() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(View drawerView) {
                loaderSubject.onNext(true);
                if(BusinessLogicRules.getUnlockSetting().getMode() != UnlockSetting.UnlockMode.None
                    && BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                    askUnlockKey(new ActionCanRequireUnlockData(ActionCanRequireUnlock.ShowDrawer, null));
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
                    disableDrawerMenu();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) { }

        });


        // The home button shows the menu icon; onOptionsItemSelected opens the drawer when it is
        // pressed.
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(selectedMenuItemTitle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationMenuList = (ExpandableListView) navigationView.findViewById(R.id.navigationMenuList);
        // The adapter starts with an empty MenuItems and is refilled by onLoadFinished after each
        // load from loaderSubject.
        navigationAdapter = new DrawerExpandableListAdapter(this, new MenuItems(), drawerMenuProvider);
        navigationAdapter.setSelectedMenuItem(selectedMenuItemTitle, selectedMenuItemType);
        navigationMenuList.setAdapter(navigationAdapter);

        LayoutInflater inflater = getLayoutInflater();
        View drawerHeader = inflater.inflate(R.layout.drawer_header, navigationView, false);
        navigationView.addHeaderView(drawerHeader);

        AutofitTextView textViewUsername = (AutofitTextView) drawerHeader.findViewById(R.id.textUsername);
        textViewUsername.setMinTextSize(8);


        // The header name comes from the shared settings respondent when present (its name if
        // non-blank, else its username), then from the current respondent's display name, and
        // finally from the stored login username.
        Respondent respondent = BusinessLogicRules.getCurrentRespondent();
        if (sharedSettings == null || sharedSettings.getRespondent() == null) {
            if (respondent != null) {
                textViewUsername.setText(BusinessLogicRules.getRespondentDisplayName(respondent));

            } else {
                textViewUsername.setText(userSettings.getUsername());

            }
        } else {
            textViewUsername.setText((sharedSettings.getRespondent().getName() != null && !sharedSettings.getRespondent().getName().isBlank()) ? sharedSettings.getRespondent().getName() : sharedSettings.getRespondent().getUsername());
        }

        // The status spinner is shown and enabled only when the changeuserstatus resource flag is
        // true; its progress bar stays hidden until the status controller shows progress.
        spinnerUserStatus = (Spinner) drawerHeader.findViewById(R.id.spinnerUserStatus);
        spinnerUserStatus.setVisibility(getResources().getBoolean(R.bool.changeuserstatus) ? View.VISIBLE : View.GONE);
        spinnerUserStatus.setEnabled(getResources().getBoolean(R.bool.changeuserstatus));
        userStatusProgressBar = drawerHeader.findViewById(R.id.progress_bar_spinner);
        userStatusProgressBar.setVisibility(View.GONE);

        bottomMessageLinearLayout = findViewById(R.id.mainBottomMessage);

    }

    /**
     * Removes the home indicator and locks the drawer closed so it can be opened neither by the
     * button nor by swiping.
     */
    private void disableDrawerMenu() {
        getSupportActionBar().setHomeAsUpIndicator(null);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void openMyDetails() {
        String url = userSettings.getMyDetailsUrl();
        ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName(),
            SendMessageCommand.prepareParameters(String.format("web:%s", url)), false, false);

        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        LOG.logInfo("open browser link:" + url, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if(!TextUtils.isEmpty(url)) {
            BrowserActivity.start(this, getString(R.string.my_details), url, true);
            if(BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Normal) {
                finish();
            }
        }
    }

    /**
     * Closes the drawer and moves the adapter highlight to the given item.
     */
    private void setSelectedMenuItem(DrawerExpandableListAdapter.DrawerMenuItem menuItem) {
        selectedMenuItemType = menuItem.getDrawerMenuItemType();
        selectedMenuItemTitle = menuItem.getTitle();
        drawerLayout.closeDrawers();
        navigationAdapter.setSelectedMenuItem(selectedMenuItemTitle, selectedMenuItemType);
    }



    /**
     * Same flow as openMyDetails, but the URL comes from the object action and the browser title
     * from the drawer item.
     */
    private void openObjectAction(DrawerExpandableListAdapter.DrawerMenuItem menuItem, ObjectAction objectAction) {
        String url = objectAction.getUrl();
        ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName(),
            SendMessageCommand.prepareParameters(String.format("web:%s", url)), false, false);
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        LOG.logInfo("open browser link:" + url, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if(!TextUtils.isEmpty(url)) {
            BrowserActivity.start(this, menuItem.getTitle(), url, true);
            if(BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Normal) {
                finish();
            }
        }
    }

    /**
     * The item's fields are tried in order: Android app, then internal URL in the in-app browser,
     * then external URL in the system browser; only the first non-empty one is used, and each is
     * reported through SendMessageCommand.
     */
    private void openResponseCenterMenu(SdkCentralMenuItem responseCenterMenuItem) {
        String urlToOpen = null;
        ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
        if(!TextUtils.isEmpty(responseCenterMenuItem.getAndroidApp())) {
            LOG.logInfo("open response center menu item android app:" + responseCenterMenuItem.getAndroidApp(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            serviceHelper.getRequest(SendMessageCommand.class.getName(),
                SendMessageCommand.prepareParameters(String.format("app:%s", responseCenterMenuItem.getAndroidApp())), false, false);
            // The app value may start with "DIAL:" and name either a package or package/class. For
            // example "DIAL:a.b/a.b.Call" gives package a.b, class a.b.Call and the DIAL action;
            // the DIAL action is only applied in the package/class form.
            String app = responseCenterMenuItem.getAndroidApp().trim();
            Intent launchIntent = null;
            boolean isDial = false;
            if(app.startsWith("DIAL:")) {
                app = app.replace("DIAL:", "");
                isDial = true;
            }

            String packageName = app;
            if(!app.contains("/")) {
                launchIntent = getPackageManager().getLaunchIntentForPackage(app);
            } else {
                // The class is set only when the package has a launch intent and the class part is
                // non-empty; otherwise the package name is kept for the Play fallback.
                String[] packageAndClass = app.split("/");
                packageName = packageAndClass[0];
                launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if(launchIntent != null && !TextUtils.isEmpty(packageAndClass[1])) {
                    launchIntent.setClassName(packageAndClass[0], packageAndClass[1]);
                    if(isDial) {
                        launchIntent.setAction(Intent.ACTION_DIAL);
                    }
                }

                if (launchIntent==null) {
                    packageName = packageAndClass[0];
                }
            }

            // With no launch intent, or if starting it throws ActivityNotFoundException, the app's
            // Play listing opens instead.
            if(launchIntent == null) {
                LOG.logInfo("launch intent is equals null, open app in google play", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                Utils.openAppInGooglePlay(this, packageName);
            } else {
                try {
                    startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    LOG.logError("ActivityNotFoundException, opening android app in google play" , new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                    Utils.openAppInGooglePlay(this, packageName);
                }
            }

        } else if(!TextUtils.isEmpty(responseCenterMenuItem.getInternalUrl())) {
            LOG.logInfo("open responseCenterMenuItem.getInternalUrl():" + responseCenterMenuItem.getInternalUrl(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            urlToOpen = responseCenterMenuItem.getInternalUrl();
            serviceHelper.getRequest(SendMessageCommand.class.getName(),
                SendMessageCommand.prepareParameters(String.format("web:%s", urlToOpen)), false, false);
            if(!urlToOpen.startsWith("http://") && !urlToOpen.startsWith("https://")) {
                urlToOpen = "http://" + urlToOpen;
            }

            LOG.logDebug("open browser link:" + urlToOpen, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if(!TextUtils.isEmpty(urlToOpen)) {
                BrowserActivity.start(this, responseCenterMenuItem.getTitle(), urlToOpen, true);
                if(BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Normal) {
                    finish();
                }
            }
        }
          else if(!TextUtils.isEmpty(responseCenterMenuItem.getExternalUrl())) {
            urlToOpen = responseCenterMenuItem.getExternalUrl();
            serviceHelper.getRequest(SendMessageCommand.class.getName(),
                SendMessageCommand.prepareParameters(String.format("web:%s", urlToOpen)), false, false);
            if(!urlToOpen.startsWith("http://") && !urlToOpen.startsWith("https://")) {
                urlToOpen = "http://" + urlToOpen;
            }

            LOG.logDebug("open browser link:" + urlToOpen, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if(!TextUtils.isEmpty(urlToOpen)) {

                // External URLs go to whichever activity handles ACTION_VIEW; if none exists the
                // error is only logged.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    LOG.logError("activity not found in opening browser link" , new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                }
            }
        }
    }

    /**
     * Rebuilds the spinner from the userstatus string array, putting the saved custom text at the
     * personal message position and selecting the saved index.
     */
    private void updateSpinnerUserStatus() {
        String[] defaultSpinnerUserStatuses;
        if (adapterSpinnerUserStatus == null) {
            adapterSpinnerUserStatus = new ArrayAdapter<String>(this, R.layout.navigation_dropdown_spinner_item);

            adapterSpinnerUserStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUserStatus.setAdapter(adapterSpinnerUserStatus);
        } else {
            adapterSpinnerUserStatus.clear();
        }
        defaultSpinnerUserStatuses = getResources().getStringArray(R.array.userstatus);

        // The resource array is copied so the default labels stay available to tell a custom
        // message from the default text.
        String[] spinnerStatuses = new String[defaultSpinnerUserStatuses.length];
        System.arraycopy(defaultSpinnerUserStatuses, 0, spinnerStatuses, 0, defaultSpinnerUserStatuses.length);
        final SdkUserStatus status = accountViewModel.getViewModelState().getValue().getUserStatus();
        int index = status.getStatusIndex();
        String value = status.getStatus();


        // Position 2 holds the editable personal message; onInput also replaces item 2.
        int personalMessageIndex = 2;

        // Example: saved index 2 with text "In meeting" that differs from the default label puts
        // "In meeting" at position 2; the saved index alone decides the selection.
        if(personalMessageIndex == index && !TextUtils.equals(defaultSpinnerUserStatuses[personalMessageIndex], value)) {
            spinnerStatuses[personalMessageIndex] = value;
        }
        adapterSpinnerUserStatus.addAll(spinnerStatuses);
        // The listener is cleared before setSelection and attached again in a posted runnable, so
        // it is in place only after the current message-queue turn.
        spinnerUserStatus.setOnItemSelectedListener(null);
        if(spinnerUserStatus.getSelectedItemPosition() != index) {
            spinnerUserStatus.setSelection(index);
        }
        spinnerUserStatus.post(new Runnable() {
            @Override public void run() {
                spinnerUserStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Picking the personal message entry opens the input dialog filled with
                        // the current custom text, or empty when the entry still shows the default
                        // label; onInput handles the answer.
                        if (position == personalMessageIndex) {
                            {
                                String value = (String) spinnerUserStatus.getSelectedItem();
                                if(TextUtils.equals(value,  defaultSpinnerUserStatuses[personalMessageIndex])) {
                                    value = null;
                                }

                                InputDialogFragment f = InputDialogFragment.newInstance(getString(R.string.input_dialog_personal_message_title), null, getString(android.R.string.ok), getString(android.R.string.cancel), value, MainActivity.INPUT_DIALOG_PERSONAL_MESSAGE, R.style.AppTheme_AlertDialogTheme, 0, false);
                                f.setInputDialogListener(MainActivity.this);
                                f.show(getSupportFragmentManager(), MainActivity.INPUT_DIALOG_PERSONAL_MESSAGE);

                            }

                        } else {

                            // Other entries are sent only when position or text differs from the
                            // stored status, so re-selecting the current status sends nothing.
                            String value = (String) spinnerUserStatus.getSelectedItem();
                            SdkUserStatus status = accountViewModel.getViewModelState().getValue().getUserStatus();
                            if(position != status.getStatusIndex() || !TextUtils.equals(value, status.getStatus())) {
                                sendUserStatus(value, spinnerUserStatus.getSelectedItemPosition());
                            }
                        }
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });

    }




    /**
     * Returns early when logged out. Room mode starts the screen-lock timer and always returns to
     * the alarms list, then the drawer click handlers, dialog listeners, timers and update
     * listener are attached; onStop undoes most of this.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(!ObrazoCore.getInstance().getUserSettings().isLoginOn()) {
            LOG.logInfo("onStart: user is not logged in return", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return;
        }

        if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
            long seconds = BusinessLogicRules.getAlarmListScreenLock();
            // Example: a lock time of 30 seconds starts lockHelper with 30000 ms; zero, a negative
            // value or automatic display starts nothing.
            if(seconds > 0 && !BusinessLogicRules.isAutomaticDisplay()) {
                lockHelper.start(this, TimeUnit.SECONDS.toMillis(seconds));
            }

            if(selectedMenuItemType != DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms) {
                showFragment(DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms);
                selectedMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms;
                selectedMenuItemTitle = getString(R.string.drawer_alarms);
                navigationAdapter.setSelectedMenuItem(selectedMenuItemTitle, selectedMenuItemType);
            }
        }

        navigationMenuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // While the PIN dialog is up every click is consumed so no drawer action runs
                // before unlocking.
                if (isInputCodeDialogShown) {
                    return true;
                }

                DrawerExpandableListAdapter.DrawerMenuItem clickedMenuItem = (DrawerExpandableListAdapter.DrawerMenuItem) navigationAdapter.getGroup(groupPosition);
                // Groups without children act as items: response center, my details and flavor
                // items open externally; other types swap the fragment and move the highlight.
                // Returning false for groups with children lets the list expand them.
                if (clickedMenuItem.getChildren().isEmpty()) {
                    if(clickedMenuItem.getDrawerMenuItemType() == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemResponseCenterMenu) {
                        openResponseCenterMenu((SdkCentralMenuItem) clickedMenuItem.getObj());
                    } else  if (clickedMenuItem.getDrawerMenuItemType() == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemMyDetails) {
                        openMyDetails();
                    } else  if (clickedMenuItem.getDrawerMenuItemType() == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItem1Flavor) {
                        clickedMenuItem.openReference.open(MainActivity.this);
                    } else {
                        showFragment(clickedMenuItem.getDrawerMenuItemType());
                        setSelectedMenuItem(clickedMenuItem);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        navigationMenuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                if (isInputCodeDialogShown) {
                    return true;
                }

                DrawerExpandableListAdapter.DrawerMenuItem clickedMenuItem = (DrawerExpandableListAdapter.DrawerMenuItem) navigationAdapter.getChild(groupPosition, childPosition);
                // Only object-action children are handled; returning false for other children
                // leaves them to the list's default handling.
                if(clickedMenuItem.getDrawerMenuItemType() == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemObjectChild) {
                    openObjectAction(clickedMenuItem, (ObjectAction)clickedMenuItem.getObj());
                    return true;
                }

                return false;
            }
        });

        PermissionUtils.setDrawOverlayPermissionDeniedListener(this);

        // Dialogs restored by the fragment manager after recreation have no listener, since onStop
        // clears it, so each known tag is looked up and re-linked here. A restored PIN dialog also
        // sets isInputCodeDialogShown again so drawer clicks stay blocked.
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag(INPUT_DIALOG_PERSONAL_MESSAGE);
        if (dialogFragment != null) {
            InputDialogFragment inputDialogFragment = (InputDialogFragment) dialogFragment;
            inputDialogFragment.setInputDialogListener(this);
        }

        dialogFragment = fm.findFragmentByTag(TAG_UNLOCK_DIALOG);
        if (dialogFragment != null) {
            ((InputCodeDialogFragment) dialogFragment).setInputCodeDialogListener(this);
            isInputCodeDialogShown = true;
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ASK_LOGOUT);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
        }
        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
        }

        Fragment fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(this);
        }

        fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG_CORRIDOR);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(this);
        }

        fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG_ROOM);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(this);
        }


        // The notification policy dialog is offered only when neither the battery nor the policy
        // dialog is already present, so the two never stack.
        boolean showPolicyDialog = true;
        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
            showPolicyDialog = false;
        }
        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);
            showPolicyDialog = false;
        }
        if (showPolicyDialog) {
            showAccessNotificationPolicyMessageDialogIfNeeded();
        }


        ObrazoCore.getInstance().checkPlayServices(this);

        updateSpinnerUserStatus();

        if(!userSettings.isDeviceTokenIsSent()) {
            RegistrationIntentService.start(this);

        }

        // Earlier posts are removed before scheduling one ReportPositionCommand two minutes
        // (120000 ms) later; onStop clears the handler, so it only runs if the activity stays
        // started that long.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> ObrazoCore.getInstance().getServiceHelper().getRequest(ReportPositionCommand.class.getName()),
            TimeUnit.MINUTES.toMillis(2));

        // The provider is created once and this activity is added as its listener; the listener is
        // removed in onDestroy.
        getConnectivityProvider(this);
        connectivityProvider.addListener(this);

        // Install state changes show the restart snackbar while started; onStop unregisters the
        // listener.
        AppUpdateManager appUpdateManager = ObrazoCore.getInstance().getAppUpdateManager();
        if(appUpdateManager!=null) {
            appUpdateManager.registerListener(appUpdateListener);
        }

    }


    /**
     * Mirrors onStart: stops the lock timer, drops the click handlers and overlay listener, clears
     * the listeners of every tagged dialog and cancels the delayed position report.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
            lockHelper.stop();
        }

        if(navigationMenuList!=null) {
            navigationMenuList.setOnGroupClickListener(null);
            navigationMenuList.setOnChildClickListener(null);
        }

        PermissionUtils.resetDrawOverlayPermissionDeniedListener(this);


        FragmentManager fm = getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag(INPUT_DIALOG_PERSONAL_MESSAGE);
        if (dialogFragment != null) {
            InputDialogFragment inputDialogFragment = (InputDialogFragment) dialogFragment;
            inputDialogFragment.setInputDialogListener(null);
        }

        dialogFragment = fm.findFragmentByTag(TAG_UNLOCK_DIALOG);
        if (dialogFragment != null) {
            ((InputCodeDialogFragment) dialogFragment).setInputCodeDialogListener(null);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ASK_LOGOUT);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }

        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }
        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }
        dialogFragment = fm.findFragmentByTag(MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE);
        if (dialogFragment != null) {
            ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);
        }
        Fragment fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(null);
        }

        fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG_CORRIDOR);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(null);
        }

        fragmentErrorDialog = getSupportFragmentManager().findFragmentByTag(UNLOCK_ERROR_DIALOG_TAG_ROOM);
        if (fragmentErrorDialog instanceof ErrorDialogFragment) {
            ((ErrorDialogFragment) fragmentErrorDialog).setErrorDialogListener(null);
        }

        handler.removeCallbacksAndMessages(null);

        AppUpdateManager appUpdateManager = ObrazoCore.getInstance().getAppUpdateManager();
        if(appUpdateManager!=null) {
            appUpdateManager.unregisterListener(appUpdateListener);
        }

    }

    /**
     * Drops the pending hide of the bottom message and stops receiving connectivity changes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectivityHandler.removeCallbacksAndMessages(null);
        if(connectivityProvider != null) {
            connectivityProvider.removeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * startWith(true) makes the menu load once on each resume, and every later emission reloads
     * it. The first load runs on the io scheduler; later loads run on the thread that calls
     * onNext, and results are always delivered on the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!isFinishing()) {
            disposables.add(loaderSubject.startWith(true) // make sure that we call loadMenuItems at least once on start
                .subscribeOn(Schedulers.io())
                .flatMap(o -> Observable.just(loadMenuItemsFromDb()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, e -> {
                    LOG.logError("error in during of loading menu items from database", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                }));
        }

         // A downloaded update shows the restart snackbar. An available update that allows the
         // immediate type and has priority 4 or higher shows a dialog that cannot be cancelled and
         // whose button opens the Play listing; for example priority 3 shows nothing.
         AppUpdateManager appUpdateManager = ObrazoCore.getInstance().getAppUpdateManager();
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    LayoutUtils.popupSnackbarForCompleteUpdate(this, R.id.drawer_layout);
                } else if (appUpdateInfo.installStatus() != InstallStatus.INSTALLED
                           && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && appUpdateInfo.updatePriority() >= 4) {


                    MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_UPDATE_APP, getString(R.string.app_update_popup), getString(R.string.app_update_popup_action));
                    f.setMessageDialogListener(this);
                    f.setCancelable(false);
                    f.show(getSupportFragmentManager(), MESSAGE_DIALOG_UPDATE_APP);

                }
            });
        }


        // Checked on every resume; notificationPermissionDialog keeps this from adding a second
        // rationale dialog.
        checkNotificationPermission();

        LOG.clearSmellyLogs();
    }

    /**
     * An NFC intent goes through the same login gate as onCreate before handling. An alarm id from
     * a notification follows the same unlock rules as onCreate.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if(Utils.isNFCIntent(intent)) {
            if(!userSettings.isLoginOn() || !userSettings.isSelectedRespondentGroups()) {
                    handleNotFullyLoggedInState();
                return;
            }

            handleNfcIntent(intent);
            return;
        } else if (intent !=null && intent.getExtras() != null && intent.getExtras().containsKey(AlarmNotificationService.ALARM_ID) ) {


            UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
            Long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
            if(alarmId!= - 1) {
                if(unlockSetting.getMode() == UnlockSetting.UnlockMode.None) {
                    if(BusinessLogicRules.isLegacyXmlAlarm()) {
                        LegacyAlarmActivity.start(this, alarmId);
                    } else {
                        AlarmActivity.start(this, alarmId);
                    }
                } else if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
                    askUnlockKey(new ActionCanRequireUnlockData(ActionCanRequireUnlock.OpenAlarmDetails, alarmId));
                }
            }
        }
    }

    /**
     * Logged-out users go to login, logged-in users without groups go to group selection, and this
     * activity finishes in both cases.
     */
    private void handleNotFullyLoggedInState() {
        if(!userSettings.isLoginOn()) {
            LoginActivity.start(this);
        } else {
            SelectRespondentGroupActivity.start(this);
        }

        finish();
    }

    /**
     * Sends the tag id through controller 2 (NFC handling); onServiceResult ends that request when
     * HandleNFCTagCommand answers. A non-NFC intent is only logged.
     */
    private void handleNfcIntent(Intent intent) {
        if (intent != null) {
            if(Utils.isNFCIntent(intent)) {
                String tagID = Utils.getTagIdFromNfcIntent(intent);
                if(tagID != null) {
                    LOG.logInfo("handle intent nfc tag with id: " + tagID, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    getServerController(2).startRequest(() -> {
                        return getServerController(2).getServiceHelper().getRequest(HandleNFCTagCommand.class.getName(),
                            HandleNFCTagCommand.prepareParameters(tagID));
                    });

                }
            } else {
                LOG.logInfo("handleNfcIntent, tag is null for intent extras:" + Utils.bundle2string(intent.getExtras()) + ", action:" + intent.getAction(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
        }
    }

    /**
     * True while the PIN dialog is shown; blocks drawer clicks and is cleared when the dialog
     * returns a value or is cancelled.
     */
    private boolean isInputCodeDialogShown = false;

    /**
     * A correct PIN runs the pending action. A wrong one shows an error dialog whose tag records
     * the action and mode, so onErrorDialogDismiss knows what to do next.
     */
    @Override
    public void onInputCode(final String value, final String tag, Serializable serializable) {
        if(TextUtils.equals(tag, TAG_UNLOCK_DIALOG)) {
            isInputCodeDialogShown = false;
            ActionCanRequireUnlockData data = (ActionCanRequireUnlockData) serializable;
            // TextUtils.equals is null-safe, so a missing configured PIN matches only a null
            // entry.
            if(TextUtils.equals(BusinessLogicRules.getUnlockSetting().getPin(), value)) {
                doActionCanRequireUnlock(data);
            } else {
                if(data.action== ActionCanRequireUnlock.OpenAlarmDetails) {
                    ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(UNLOCK_ERROR_DIALOG_TAG, null, getString(R.string.unlock_error_message), null, true);
                    errorDialogFragment.setErrorDialogListener(this);
                    errorDialogFragment.show(getSupportFragmentManager(), UNLOCK_ERROR_DIALOG_TAG);
                } else {
                    if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {

                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(UNLOCK_ERROR_DIALOG_TAG_CORRIDOR, null, getString(R.string.unlock_error_message), null, true);
                        errorDialogFragment.setErrorDialogListener(this);
                        errorDialogFragment.show(getSupportFragmentManager(), UNLOCK_ERROR_DIALOG_TAG_CORRIDOR);
                    } else if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(UNLOCK_ERROR_DIALOG_TAG_ROOM, null, getString(R.string.unlock_error_message), null, true);
                        errorDialogFragment.setErrorDialogListener(this);
                        errorDialogFragment.show(getSupportFragmentManager(), UNLOCK_ERROR_DIALOG_TAG_ROOM);
                    }
                }
            }
        }
    }

    /**
     * Uses the same conditions under which onStart started lockHelper, so touch is only called
     * while the timer can be running.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room && BusinessLogicRules.getAlarmListScreenLock() > 0 && !BusinessLogicRules.isAutomaticDisplay()) {
            lockHelper.touch();
        }
    }

    /**
     * Cancelling the drawer unlock in Corridor mode leaves for the corridor screen, elsewhere it
     * closes the drawer; cancelling an alarm unlock does nothing.
     */
    @Override
    public void onCancelInputCode(String tag, Serializable serializable) {
        if(TextUtils.equals(tag, TAG_UNLOCK_DIALOG)) {
            isInputCodeDialogShown = false;
            ActionCanRequireUnlockData data = (ActionCanRequireUnlockData) serializable;
            if(data.action == ActionCanRequireUnlock.ShowDrawer) {
                if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
                    showFragment(DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemCorridor);
                } else {
                    drawerLayout.closeDrawers();
                }
            }
        }

    }

    /**
     * A wrong PIN for alarm details leaves the user where they were. Corridor goes to the corridor
     * screen, and Room closes the drawer and opens the lock screen unless automatic display is on.
     */
    @Override
    public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error error) {
        if (!TextUtils.equals(tag, UNLOCK_ERROR_DIALOG_TAG)) {
            if(TextUtils.equals(tag, UNLOCK_ERROR_DIALOG_TAG_CORRIDOR)) {
                showFragment(DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemCorridor);
            } else if (TextUtils.equals(tag, UNLOCK_ERROR_DIALOG_TAG_ROOM)) {
                if(!BusinessLogicRules.isAutomaticDisplay()) {
                    drawerLayout.closeDrawers();
                    openLockScreen();
                }
            }
        }
    }

    /**
     * Shows a non-cancellable numeric password dialog carrying data. executePendingTransactions
     * adds it to the fragment manager at once, so tag lookups such as those in onStart find it
     * immediately.
     */
    private void askUnlockKey(ActionCanRequireUnlockData data) {
        isInputCodeDialogShown = true;
        InputCodeDialogFragment f = InputCodeDialogFragment.newInstance(
            getString(R.string.title_unlock_dialog), null,
                getString(android.R.string.ok), getString(android.R.string.cancel),
            null, null, TAG_UNLOCK_DIALOG, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 0, R.style.AppTheme_AlertDialogTheme, data);

        f.setInputCodeDialogListener(this);
        f.setCancelable(false);
        f.show(getSupportFragmentManager(), TAG_UNLOCK_DIALOG);
        getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * ShowDrawer needs nothing more after a correct PIN because the drawer is already open;
     * OpenAlarmDetails opens the alarm screen matching the configured alarm format.
     */
    private void doActionCanRequireUnlock(ActionCanRequireUnlockData data) {
        switch (data.action) {
            case ShowDrawer:
            break;
            case OpenAlarmDetails:
                if(BusinessLogicRules.isLegacyXmlAlarm()) {
                    LegacyAlarmActivity.start(MainActivity.this, data.alarmId);
                } else {
                    AlarmActivity.start(MainActivity.this, data.alarmId);
                }
                break;
        }
    }


    /**
     * Each fragment case reuses a fragment found by its class-name tag or creates one, replaces
     * the main content frame and sets the title. commitAllowingStateLoss lets this run even after
     * state has been saved. Logout and Corridor show a dialog or another activity instead of a
     * fragment.
     */
    private void showFragment(DrawerExpandableListAdapter.DrawerMenuItemType drawerMenuItemType) {
        switch (drawerMenuItemType) {
            case DrawerMenuItemAlarms:{
                // Legacy alarms use a single list in Room mode, otherwise tabs unless the
                // single-list setting is on; the newer format always uses AlarmsListFragment.
                if(BusinessLogicRules.isLegacyXmlAlarm()) {
                    if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                        LOG.logInfo("operatingMode:room", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        showSingleAlarmsList();
                    } else {
                        if (!BusinessLogicRules.isSingleList(this)) {
                            AlarmsTabsFragment fragment = (AlarmsTabsFragment) getSupportFragmentManager().findFragmentByTag(AlarmsTabsFragment.class.getName());
                            if (fragment == null) {
                                fragment = AlarmsTabsFragment.newInstance();
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content_frame_main, (Fragment) fragment, AlarmsTabsFragment.class.getName());
                            getSupportActionBar().setTitle(R.string.drawer_alarms);
                            ft.commitAllowingStateLoss();
                        } else {
                            showSingleAlarmsList();
                        }
                    }
                }
                else {
                    AlarmsListFragment fragment = (AlarmsListFragment) getSupportFragmentManager().findFragmentByTag(AlarmsListFragment.class.getName());
                    if (fragment == null) {
                        fragment = AlarmsListFragment.newInstance();
                    }
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame_main, fragment, AlarmsListFragment.class.getName());
                    getSupportActionBar().setTitle(R.string.drawer_alarms);
                    ft.commitAllowingStateLoss();
                }
            }
            break;
            case DrawerMenuItemLogout: {
                LOG.logInfo("showFragment logout", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // With prevent-logout on and active alarms stored, only a warning without a
                // listener appears; otherwise a confirmation whose positive button sends
                // LogoutCommand.
                if(BusinessLogicRules.needPreventLogoutOnActiveAlarms() &&repository.hasActiveAlarms()) {
                    MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_PREVENT_LOGOUT, getString(R.string.prevent_logout_warning), false);
                    f.show(getSupportFragmentManager(), MESSAGE_DIALOG_PREVENT_LOGOUT);
                } else {
                    MessageDialogFragment f = MessageDialogFragment.newInstance(MESSAGE_DIALOG_ASK_LOGOUT, getString(R.string.confirm_logout_message), true);
                    f.setMessageDialogListener(this);
                    f.show(getSupportFragmentManager(), MESSAGE_DIALOG_ASK_LOGOUT);
                }
            }
            break;
            case DrawerMenuItemOtherRespondents: {
                LOG.logInfo("showFragment other respondents", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                OtherRespondentFragments fragment = (OtherRespondentFragments) getSupportFragmentManager().findFragmentByTag(OtherRespondentFragments.class.getName());
                if (fragment == null) {
                    fragment = OtherRespondentFragments.newInstance();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, OtherRespondentFragments.class.getName());
                getSupportActionBar().setTitle(R.string.drawer_other_respondents);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemMyGroups: {
                LOG.logInfo("showFragment my groups", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                SelectRespondentGroupFragment fragment = (SelectRespondentGroupFragment) getSupportFragmentManager().findFragmentByTag(SelectRespondentGroupFragment.class.getName());
                if (fragment == null) {
                    fragment = SelectRespondentGroupFragment.newInstance(false);
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, SelectRespondentGroupFragment.class.getName());
                getSupportActionBar().setTitle(R.string.my_groups);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemResources: {
                LOG.logInfo("show call list", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                CallListFragment fragment = (CallListFragment) getSupportFragmentManager().findFragmentByTag(CallListFragment.class.getName());
                if (fragment == null) {
                    fragment = CallListFragment.newInstance();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, CallListFragment.class.getName());
                getSupportActionBar().setTitle(R.string.drawer_call_list);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemSettings: {
                SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
                if (fragment == null) {
                    fragment = SettingsFragment.newInstance();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, SettingsFragment.class.getName());
                getSupportActionBar().setTitle(R.string.drawer_settings);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemAbout: {
                LOG.logInfo("showFragment about", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                AboutFragment fragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
                if (fragment == null) {
                    fragment = AboutFragment.newInstance();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, AboutFragment.class.getName());
                getSupportActionBar().setTitle(R.string.title_about);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemSearch: {
                LOG.logInfo("showFragment search object", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                SearchObjectFragment fragment = (SearchObjectFragment) getSupportFragmentManager().findFragmentByTag(SearchObjectFragment.class.getName());
                if (fragment == null) {
                    fragment = SearchObjectFragment.newInstance();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, SearchObjectFragment.class.getName());
                getSupportActionBar().setTitle(R.string.search_object);
                ft.commitAllowingStateLoss();
            }
            break;
            case DrawerMenuItemCorridor: {
                LOG.logInfo("showFragment drawer corridor", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // Corridor mode has its own activity, so this one finishes after starting it.
                CorridorAlarmsActivity.startSelf(this);
                finish();

            }
            break;
            case DrawerMenuItemDeveloper: {
                LOG.logInfo("showFragment developer", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                DeveloperFragment fragment = (DeveloperFragment) getSupportFragmentManager().findFragmentByTag(DeveloperFragment.class.getName());
                if (fragment == null) {
                    fragment = DeveloperFragment.newInstance(true);
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_main, fragment, DeveloperFragment.class.getName());
                getSupportActionBar().setTitle(R.string.title_developer);
                ft.commitAllowingStateLoss();
            }
            break;
            default:

                break;
        }
    }

    /**
     * Shows the legacy alarm list with a null argument, reusing the fragment found by its
     * class-name tag.
     */
    private void showSingleAlarmsList() {
        LegacyAlarmsListFragment fragment = (LegacyAlarmsListFragment) getSupportFragmentManager().findFragmentByTag(LegacyAlarmsListFragment.class.getName());
        if (fragment == null) {
            fragment = LegacyAlarmsListFragment.newInstance(null);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame_main,fragment, LegacyAlarmsListFragment.class.getName());
        getSupportActionBar().setTitle(R.string.drawer_alarms);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                drawerLayout.openDrawer(Gravity.START);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Corridor mode finishes. On the alarms list, default back runs only when this app is not the
     * current launcher, so as the home app back does nothing. Any other item returns to the alarms
     * list.
     */
    @Override
    public void onBackPressed() {
        LOG.logDebug("onBackPressed", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
            finish();
        } else if(selectedMenuItemType == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms) {
            final String currentLauncherPackageName = Utils.readCurrentLauncher(this);
            LOG.logInfo("current launcher's package name:" + currentLauncherPackageName, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (!TextUtils.equals(currentLauncherPackageName, getPackageName()))
                super.onBackPressed();
        } else {
            showFragment(DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms);
            selectedMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms;
            selectedMenuItemTitle = getString(R.string.drawer_alarms);
            navigationAdapter.setSelectedMenuItem(selectedMenuItemTitle, selectedMenuItemType);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_MENU_ITEM_TYPE, selectedMenuItemType);
        outState.putString(SELECTED_MENU_ITEM_TITLE, selectedMenuItemTitle);
    }

    @Override public void onCancelInput(final String tag) {


    }

    /**
     * Replaces item 2 with the typed text and sends it, but only when it differs from the selected
     * text; the same text sends nothing.
     */
    @Override
    public void onInput(String newValue, final String tag) {
        String oldValue = (String)spinnerUserStatus.getSelectedItem();
        if(!TextUtils.equals(oldValue, newValue)) {
            adapterSpinnerUserStatus.remove(adapterSpinnerUserStatus.getItem(2));
            adapterSpinnerUserStatus.insert(newValue, 2);
            sendUserStatus(newValue, spinnerUserStatus.getSelectedItemPosition());
        }
    }

    /**
     * A failed update reports through controller 0; a successful one rebuilds the spinner from the
     * updated view model state.
     */
    private void sendUserStatus(String value, int index) {
        accountViewModel.setUserStatus(new SdkUserStatus(value, index))
            .invokeOnCompletion((e) -> {
                if(e != null) {
                    LOG.logError("User status update failed", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                    getServerController(0).handleServerError(null,
                        getString(R.string.failure_set_status_error_code),
                        getString(R.string.failure_set_status),
                        getString(R.string.failure_parse_set_status),
                        getString(R.string.failure_storage_set_status));
                } else {
                    updateSpinnerUserStatus();
                    LOG.logDebug("User status was set successfully", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }
                return null;
            });
    }

    /**
     * Results are matched by command class name in the intent action. Logout acts only when the
     * request id matches controller 1's request, then clears the session, finishes and shows
     * login.
     */
    @Override public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData, long callbackDate) {
        super.onServiceResult(requestId, intent, resultCode, resultData, callbackDate);

        if(TextUtils.equals(LogoutCommand.class.getName(), intent.getAction())) {
            if (getServerController(1).getRequestId() == requestId) {
                getServerController(1).endRequest();
                BusinessLogicRules.logout(MainActivity.this);
                finish();
                LoginActivity.start(this);
            }
        } else if (TextUtils.equals(ReportLocationCommand.class.getName(), intent.getAction()))  {
            // -1 is treated as failure and 0 as success. On success, exactly one returned alarm id
            // opens that alarm if it exists locally; zero or several ids open nothing.
            if (resultCode == -1) {
                getServerController(2).handleServerError(resultData,
                        getString(R.string.failure_report_location_error_code),
                        getString(R.string.failure_report_location),
                        getString(R.string.failure_parse_report_location),
                        "");
            } else if ((resultCode == 0) && resultData.containsKey(ReportLocationCommand.EXTRA_ALARMS)) {
                ArrayList<String> alarmIds = resultData.getStringArrayList(ReportLocationCommand.EXTRA_ALARMS);
                if (alarmIds != null) {
                    if (alarmIds.size() == 1) {
                        Alarm alarm = repository.getAlarmByServerId(alarmIds.get(0));
                        if (alarm != null) {
                            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                                LegacyAlarmActivity.start(MainActivity.this, alarm.getId());
                            } else {
                                AlarmActivity.start(MainActivity.this, alarm.getId());
                            }
                        }
                    }
                }
            }
        } else if(TextUtils.equals(SendCommandCommand.class.getName(), intent.getAction())) {
            if (resultCode == -1) {
                getServerController(2).handleServerError(resultData,
                        getString(R.string.failure_send_command_error_code),
                        getString(R.string.failure_send_command),
                        getString(R.string.failure_parse_send_command), "");
            }
        } else if(TextUtils.equals(HandleNFCTagCommand.class.getName(), intent.getAction())) {
        // Ends the NFC controller request whatever the result code.
        getServerController(2).endRequest();

        } else if (TextUtils.equals(GetResourcesCommand.class.getName(), intent.getAction())) {
            // New resources may change the drawer, so the menu reloads unless the activity is
            // finishing.
            if (!isFinishing()){
                loaderSubject.onNext(true);
            }
        }
    }


    // Controllers are added in order: user status (0), logout (1), NFC tag handling (2)
    @Override
    public void initServerControllers(Bundle savedInstanceState) {

        // Swaps the status spinner for its progress bar while a status request runs.
        ServerController serverControllerUserStatus = new ServerController(this, ObrazoCore.getInstance().getServiceHelper(), getSupportFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
                spinnerUserStatus.setVisibility(View.INVISIBLE);
                userStatusProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                spinnerUserStatus.setVisibility(View.VISIBLE);
                userStatusProgressBar.setVisibility(View.GONE);
            }
        };

        addServerController(serverControllerUserStatus);


        ServerController serverControllerLogout = new ServerController(this, ObrazoCore.getInstance().getServiceHelper(), getSupportFragmentManager(), 0, this);

        addServerController(serverControllerLogout);

        // NFC requests run without any visible progress.
        ServerController serverControllerHandleNFC = new ServerController(this, ObrazoCore.getInstance().getServiceHelper(), getSupportFragmentManager(), 0, this) {
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }
        };
        addServerController(serverControllerHandleNFC);


    }

    /**
     * Asks for high-accuracy location with a 30000 ms interval and 5000 ms fastest interval. If
     * the settings do not meet this and the failure can be resolved, the system dialog opens with
     * LOCATION_RESOLUTION_REQUEST.
     */
    private void checkLocation() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(30 * 1000);
        request.setFastestInterval(5 * 1000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnFailureListener(this, e -> {
            LOG.logError("onFailureListener LocationServices e:", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            if (e instanceof ResolvableApiException) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(this, LOCATION_RESOLUTION_REQUEST);
                } catch (IntentSender.SendIntentException sendEx) {
                    LOG.logError("onFailureListener LocationServices SendIntentException:",  new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, sendEx);
                }
            }
        });

    }

    /**
     * Each true emitted here triggers a menu reload through the subscription made in onResume.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled location settings dialog is stored so onCreate stops calling checkLocation.
        if (requestCode == LOCATION_RESOLUTION_REQUEST && resultCode == RESULT_CANCELED) {
            userSettings.rememberLocationCancel(true);
        }
    }

    /**
     * Declining logout moves the highlight back to the first drawer item; declining battery
     * exemption moves on to the notification policy dialog; declining the notification dialog
     * clears its reference so it can be shown again.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
        if(TextUtils.equals(tag, MESSAGE_DIALOG_ASK_LOGOUT)) {
            setSelectedMenuItem(navigationAdapter.getDrawerMenuItem(0));
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION)) {
            showAccessNotificationPolicyMessageDialogIfNeeded();
        } else if (TextUtils.equals(tag, Manifest.permission.POST_NOTIFICATIONS)) {
            notificationPermissionDialog = null;
        }
    }

    /**
     * Each tag leads to its own next step: battery settings, logout, do-not-disturb access,
     * background location request, app settings, disclosure then location request, Play listing,
     * audio request, or app settings for notifications.
     */
    @Override
    public void onMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, MESSAGE_DIALOG_IGNORING_BATTER_OPTIMIZATION)) {
            final Intent batteryOptimizationSettingsIntent = new Intent();
            final String packageName = getPackageName();
            PowerManager pm;
            if ((pm = (PowerManager) getSystemService(MainActivity.POWER_SERVICE)) != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                batteryOptimizationSettingsIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                try {
                    startActivity(batteryOptimizationSettingsIntent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    LOG.logError("start activity ignoring battery optimization settings failed", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, activityNotFoundException);
                }
            }
        } else if(TextUtils.equals(tag, MESSAGE_DIALOG_ASK_LOGOUT)) {
            // Logout runs through controller 1; onServiceResult finishes the logout when the
            // matching result arrives.
            getServerController(1).startRequest(() -> {
                return getServerController(1).getServiceHelper().getRequest(LogoutCommand.class.getName());
            });
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY)) {
            AlarmLevelFactory factory = new AlarmLevelFactory(MainActivity.this);
            final boolean isThereAlarmLevelWithDisableDNDModeOn = factory.isThereAlarmLevelWithDisableDNDModeOn();
            if (isThereAlarmLevelWithDisableDNDModeOn) {
                PermissionUtils.accessNotificationPolicy(this, REQUEST_ON_DO_NOT_DISTURB_CALLBACK);
            }
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestBackgroundLocationPermission.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_BACKGROUND_LOCATION_FROM_APP_SETTINGS)) {
            // App details settings open only above Android 10, matching the versions where
            // background location is requested on its own.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_LOCATION_PROMINENT_DISCLOSURE)) {
            handleLocationPermission();
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_UPDATE_APP)) {
            Utils.openAppInGooglePlay(MainActivity.this, getPackageName());
        } else if (TextUtils.equals(tag, Manifest.permission.RECORD_AUDIO)) {
            requestAudioPermission.launch(Manifest.permission.RECORD_AUDIO);
        } else if (TextUtils.equals(tag, Manifest.permission.POST_NOTIFICATIONS)) {
            notificationPermissionDialog = null;
            Utils.openApplicationSettings(this);
        }
    }

    private void onLoadFinished(MenuItems menuItems) {


        navigationAdapter.setMenuItems(menuItems);
    }

    /**
     * Uses the cached shared settings when present. When menu items or resources are missing, a
     * fetch is started and, on success, emits on loaderSubject so the menu loads again; on failure
     * an error alert is shown. The first result can therefore lack those entries.
     */
    private MenuItems loadMenuItemsFromDb() {
        MenuItems menuItems = new MenuItems();
        if (sharedSettings.getCentralMenuItems() != null) {
            menuItems.responseCenterMenuItems = sharedSettings.getCentralMenuItems().getData();
        } else {

            mainViewModel.getResponseCenterMenus().invokeOnCompletion((e -> {
                if(e == null && mainViewModel.getError().getValue() == null){
                    LOG.logDebug("ResponseCenterMenus fetched: " + (sharedSettings.getCentralMenuItems() != null), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    loaderSubject.onNext(true);
                } else {
                    ExtensionUtilsKt.showErrorAlert(this, getString(R.string.failure_get_response_center_menu), TAG_ERROR_DIALOG, true);
                }
                return null;
            }));
        }

        if (sharedSettings.getCentralResources() != null && sharedSettings.getCentralResources().getData() != null) {
            menuItems.areThereResources = !(sharedSettings.getCentralResources().getData().isEmpty());
        } else {
            mainViewModel.getResources().invokeOnCompletion((e -> {
                if(e == null && mainViewModel.getError().getValue() == null){
                    loaderSubject.onNext(true);
                } else {
                    ExtensionUtilsKt.showErrorAlert(this, getString(R.string.failure_get_resources), TAG_ERROR_DIALOG, true);
                }
                return  null;
            }));
        }

        // needShowMyGroups is the current value of the view model's LiveData at load time.
        menuItems.needShowMyGroups = mainViewModel.getCanShowRespondentGroups().getValue();
        return menuItems;
    }

    /**
     * A denied audio request with a rationale shows a non-cancellable dialog whose positive button
     * launches the request again.
     */
    private final ActivityResultLauncher<String>
        requestAudioPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            if (!isGranted) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    MessageDialogFragment f = MessageDialogFragment.newInstance(Manifest.permission.RECORD_AUDIO, getString(R.string.record_audio_permission_denied), true);
                    f.setCancelable(false);
                    f.setMessageDialogListener(this);
                    f.show(getSupportFragmentManager(), Manifest.permission.RECORD_AUDIO);
                }
            }
        });

    /**
     * Audio permission is needed only when getTwilioToken returns a non-empty token; the rationale
     * dialog is shown first when the system asks for one, otherwise the request is launched.
     */
    private void checkAudioPermissionIfNeeded() {
        if(!TextUtils.isEmpty(ObrazoCore.getInstance().getTwilioController().getTwilioToken()) && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {
                MessageDialogFragment f = MessageDialogFragment.newInstance(Manifest.permission.RECORD_AUDIO, getString(R.string.record_audio_permission_denied), true);
                f.setCancelable(false);
                f.setMessageDialogListener(this);
                f.show(getSupportFragmentManager(), Manifest.permission.RECORD_AUDIO);
            } else {
                requestAudioPermission.launch(Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    /**
     * Holds the notification rationale dialog so repeated checks from onCreate and onResume do not
     * stack copies; cleared by either dialog button.
     */
    private MessageDialogFragment notificationPermissionDialog;

    /**
     * Below Android 13 the permission does not exist, so the result is ignored there as it is when
     * granted.
     */
    private final ActivityResultLauncher<String> requestNotificationsPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
        isGranted -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted) {
                return;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionDialog = MessageDialogFragment.newInstance(Manifest.permission.POST_NOTIFICATIONS, getString(R.string.notifications_permission_denied), true);
                notificationPermissionDialog.setCancelable(false);
                notificationPermissionDialog.setMessageDialogListener(this);
                notificationPermissionDialog.show(getSupportFragmentManager(), Manifest.permission.POST_NOTIFICATIONS);
            }
        });

    /**
     * Below Android 13 the permission counts as granted. Otherwise the rationale dialog is shown
     * if none is pending, or the request is launched.
     */
    private void checkNotificationPermission() {
        boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                if (notificationPermissionDialog == null) {
                    notificationPermissionDialog = MessageDialogFragment.newInstance(Manifest.permission.POST_NOTIFICATIONS, getString(R.string.notifications_permission_denied), true);
                    notificationPermissionDialog.setCancelable(false);
                    notificationPermissionDialog.setMessageDialogListener(this);
                    notificationPermissionDialog.show(getSupportFragmentManager(), Manifest.permission.POST_NOTIFICATIONS);
                }
            } else {
                requestNotificationsPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Shows the restart snackbar once an update finishes downloading while the activity is
     * started.
     */
    InstallStateUpdatedListener appUpdateListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED){
            LayoutUtils.popupSnackbarForCompleteUpdate(this, R.id.drawer_layout);
        }
    };

    /**
     * Keeps a saved flag so only one no-internet warning is pending. Offline with no active
     * warning schedules the worker and sets the flag. Online with no active warning cancels any
     * worker still queued under the tag. Online with an active warning clears the flag and cancels
     * the queued worker.
     * Offline with an active warning schedules nothing more.
     */
    @Override
    public void onStateChange(ConnectivityProvider.NetworkState state) {
        boolean hasInternet = hasInternet(state);
        boolean isNoInternetNotificationActive = userSettings.getNotificationWarningActive();
        if (!isNoInternetNotificationActive && !hasInternet) {
            startNoInternetNotificationTimer();
            userSettings.saveNotificationWarningActive(true);
        } else if (!isNoInternetNotificationActive) {
            // cancel any pending no internet notification
            LOG.logDebug("Internet is on again, cancelling no internet notification", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // The tag must match the one in startNoInternetNotificationTimer so the queued worker
            // is found.
            WorkManager.getInstance(this).cancelAllWorkByTag("NO_INTERNET_WARNING_TAG");
        } else {
            if (hasInternet) {
                userSettings.saveNotificationWarningActive(false);
                WorkManager.getInstance(this).cancelAllWorkByTag("NO_INTERNET_WARNING_TAG");
            }
        }
        // The bottom message is updated on every change; connectedMessageRunnable hides it after
        // connectedMessageDelay once the connection returns.
        LayoutUtils.updateBottomLayout(this, connectivityHandler, connectedMessageRunnable, connectedMessageDelay, bottomMessageLinearLayout, hasInternet);
    }

    private Runnable connectedMessageRunnable = () -> bottomMessageLinearLayout.setVisibility(View.GONE);

    /**
     * 3000 ms.
     */
    private long connectedMessageDelay = 3 * 1000L;

    /**
     * -1 turns the warning off. 0 falls back to one minute (60000 ms), and any other value is used
     * as milliseconds before the worker runs.
     */
    private void startNoInternetNotificationTimer() {
        long delay = BusinessLogicRules.getNetworkWarningDelay();
        if (delay == -1) {
            LOG.logDebug("Network Warning feature is disabled, no notification scheduled", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return;
        }

        delay = delay == 0 ? TimeUnit.MINUTES.toMillis(1) : delay;
        LOG.log("Starting networkWarningDelay:" + delay, LogLevel.DEBUG, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        OneTimeWorkRequest saveRequest =
            new OneTimeWorkRequest.Builder(NoInternetWarningWorker.class)
                    .addTag("NO_INTERNET_WARNING_TAG")
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build();
        WorkManager
            .getInstance(this)
            .enqueue(saveRequest);
    }

    /**
     * Only a ConnectedState that reports internet counts; any other state, including a connection
     * without internet, is offline.
     */
    private boolean hasInternet(ConnectivityProvider.NetworkState state) {
        if (!(state instanceof ConnectivityProvider.NetworkState.ConnectedState)) {
            return false;
        }
        if (((ConnectivityProvider.NetworkState.ConnectedState) state).getHasInternet()) {
            return true;
        }

        return false;
    }

    /**
     * Creates the provider on first use and stores it in the field; synchronized so two calls
     * cannot each create one.
     */
    synchronized public void getConnectivityProvider(Context context) {
        if (connectivityProvider == null) {
            connectivityProvider = ConnectivityProvider.createProvider(context);
        }
    }
}
