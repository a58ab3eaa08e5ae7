/*
 * Holds one process-wide hub that the Application sets up once and that other code reaches through
 * getInstance to get shared services: settings, the greenDAO database session and repository, the
 * event bus, the command service helper, device controllers and a background worker thread. init
 * builds these in a fixed order, registers activity lifecycle callbacks that count resumed
 * activities and remember the latest one through a weak reference, and starts the foreground
 * service when a login is stored. As a listener on the service helper, it reacts to finished
 * commands: a position report can trigger an alarms refresh or a logout, a beacon settings result
 * starts a scan on the worker thread, and an app settings result re-applies the NFC activity
 * toggle. It also schedules the periodic position alarm and asks Play for in-app updates, which
 * are launched from the currently resumed activity.
 */
package com.obrazo.reception.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jaredrummler.android.device.DeviceName;
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.beacon.BeaconConsumer;
import com.obrazo.reception.beacon.BeaconProvider;
import com.obrazo.reception.beacon.BeaconsTrackingController;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.business.SleepMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.command.UpdateBeaconSettingsCommand;
import com.obrazo.reception.core.di.ApplicationComponent;
import com.obrazo.reception.core.di.ApplicationModule;
import com.obrazo.reception.core.di.DaggerApplicationComponent;
import com.obrazo.reception.location.LocationHelper;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.phone.BatteryController;
import com.obrazo.reception.phone.DeviceModeController;
import com.obrazo.reception.receiver.SyncLocationAlarmReceiver;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.ObrazoDevOpenHelper;
import com.obrazo.reception.storage.database.greeendao.DaoMaster;
import com.obrazo.reception.storage.database.greeendao.DaoSession;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.SchedulerUtil;

import commandexecutorservice.CommandExecutorService;
import commandexecutorservice.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.danlew.android.joda.JodaTimeAndroid;

import org.koin.java.KoinJavaComponent;

/**
 * Singleton whose getters mostly return fields assigned in init, so they return null until init
 * has run.
 */
public class ObrazoCore implements ServiceHelper.OnServiceResultListener {

    /**
     * Passed to both SchedulerUtil.schedule and unSchedule below, tying the cancel to the alarm
     * that was set.
     */
    private static final int REQUEST_CODE_SYNC_LOCATION = 3;
    public static final String LOGCAT_NAME = "logcat";
    public static final String APP_LOG_NAME = "application-log";

    private ServiceHelper serviceHelper;
    private Bus bus;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static ObrazoCore instance;
    private Context context;

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private UserSettings userSettings;
    private SettingsRepository settingsRepository;

    private Process logCatProcess;
    private Repository repository;
    private SkyresponseLogger LOG;
    private ObrazoNotificationManager obrazoNotificationManager;
    private BatteryController batteryController;
    private TwilioController twilioController;
    private BeaconsTrackingController beaconsTrackingController;
    private DeviceModeController deviceModeController;

    /**
     * Weak so this long-lived singleton does not keep a paused activity alive; reads and writes go
     * through CURRENT_ACTIVITY_LOCK.
     */
    private volatile WeakReference<Activity> currentActivityRef;
    private final Object CURRENT_ACTIVITY_LOCK = new Object();
    /**
     * Number of activities currently resumed: raised in onActivityResumed, lowered in
     * onActivityPaused, and read by isForeground as foreground when above zero.
     */
    private long countForegroundActivities;
    /**
     * elapsedRealtime stamps of the last 0 to 1 and 1 to 0 changes of the counter; both stay 0
     * until the first change, so the elapsed-time methods then return the time since boot.
     */
    private volatile long lastTimeWhenAppWasOpened;
    private volatile long lastTimeWhenAppBecameInBackground;

    /**
     * Null until a test setter runs; the getters treat null as false.
     */
    private AtomicBoolean isRunningTest;
    private AtomicBoolean isRunningEspressoTest;

    /**
     * Background thread started in init; its handler runs the beacon scan start and the
     * device-name lookup off the calling thread.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Looper workerLooper;
    private volatile String deviceName;
    /**
     * Replaced as a whole by loadCommonDictionary, never merged; getString returns null for any
     * key the map lacks.
     */
    private HashMap<String, String> commonDictionary = new HashMap<>();

    private OperatingMode operatingMode;
    private SleepMode sleepMode;
    /**
     * Request code handed to startUpdateFlowForResult for both the immediate and the flexible
     * update flow.
     */
    private static final int IN_APP_UPDATE_REQUEST_CODE = 2000;
    /**
     * Minimum staleness in days before a flexible update is offered: a version 2 days old skips
     * the prompt, 3 or more days shows it.
     */
    private static final int DAYS_FOR_FLEXIBLE_UPDATE = 3;
    private AppUpdateManager appUpdateManager;

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Private so getInstance is the only way to obtain the object; all setup happens in init, not
     * here.
     */
    private ObrazoCore() {
    }

    /**
     * The unsynchronized first check keeps the common path lock-free, and the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static ObrazoCore getInstance() {
        if (instance == null) {
            synchronized (ObrazoCore.class) {
                if (instance == null) {
                    instance = new ObrazoCore();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the caller's map by reference, so changes the caller makes to it afterwards show
     * through getString; synchronized together with getString so readers see the swapped field.
     */
    public synchronized void loadCommonDictionary(HashMap<String, String> dictionary){
        commonDictionary = dictionary;
    }

    public synchronized String getString(String s)
    {
        return commonDictionary.get(s);
    }

    /**
     * Package-private one-time setup that takes the Application as context. Order matters:
     * userSettings must exist before initApplicationComponent reads its credentials preferences
     * and before the database is opened; daoSession must exist before the Repository; the worker
     * handler must exist before getDeviceName or a beacon result posts to it.
     */
    void init(Application context) {
        this.context = context;

        // Startup defaults; other code changes them later through the synchronized setters.
        operatingMode = OperatingMode.Normal;
        sleepMode = SleepMode.None;

        countForegroundActivities = 0L;
        // Only resume and pause are tracked. Android pauses the outgoing activity before resuming
        // the next one, so moving from one activity to another takes the count 1, 0, 1 and
        // refreshes both timestamps on the way.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (countForegroundActivities == 0L) {
                    lastTimeWhenAppWasOpened = SystemClock.elapsedRealtime();
                }
                countForegroundActivities++;

                // Each resume replaces the remembered activity, so the most recently resumed one
                // wins.
                setCurrentActivityRef(new WeakReference<>(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                countForegroundActivities--;
                if (countForegroundActivities == 0L) {
                    lastTimeWhenAppBecameInBackground = SystemClock.elapsedRealtime();
                }

                // Cleared only when the pausing activity is the one remembered, so a late pause of
                // an older activity does not wipe a newer resume.
                resetCurrentActivityRefIfNeeded(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        });

        LOG = SkyresponseLogger.INSTANCE;


        // Joda-Time needs its time zone data initialized with a context before any date handling
        // in the app.
        JodaTimeAndroid.init(this.context);

        // Built with a handler on the main looper; the addListener call further down connects its
        // results to onServiceResult.
        serviceHelper = new ServiceHelper(this.context, new Handler(Looper.getMainLooper()));

        userSettings = new UserSettings(this.context);

        // A missing auth token type is treated as a fresh or reset state: token cleared, login and
        // group selection switched off, and the device token marked to be sent again.
        if (userSettings.getAuthTokenType() == null) {
            userSettings.saveAuthToken(null);
            userSettings.setIsLoginOn(false);
            userSettings.setIsSelectRespondentGroups(false);
            userSettings.setDeviceTokenNeedSend();
        }

        // Must follow userSettings creation because the module receives its credentials
        // preferences.
        initApplicationComponent();

        // Copies the extended-logs setting once at startup; changing the setting later does not
        // update this flag.
        CommandExecutorService.LOG_ENABLED = userSettings.isExtendedLogsEnabled();
        bus = new Bus();
        // Instrumentation tests get a separate database named test-db, so setIsRunningTest has to
        // be called before init for the choice to apply.
        ObrazoDevOpenHelper helper = new ObrazoDevOpenHelper(
                this.context,
                isRunningInstrumentationTest() ? "test-db" : this.context.getString(R.string.database_name),
                null
        );

        db = helper.getWritableDatabase();

        // Write-ahead logging lets readers proceed while a write is in progress; the returned flag
        // is only logged and init continues either way.
        boolean enableWriteAheadLogging = db.enableWriteAheadLogging();

        LOG.logInfo("db enableWriteAheadLogging:" + enableWriteAheadLogging,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // One DaoSession is built here and shared by the Repository and every getDaoSession
        // caller.
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        LOG.logInfo("init db:" + db.getPath(),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        repository = new Repository(daoSession);
        obrazoNotificationManager = new ObrazoNotificationManager(context);

        // Registers this object so onServiceResult receives command results.
        serviceHelper.addListener(this);
        // Going through the lazy getters both creates these controllers and starts them.
        getBatteryController().start();
        getDeviceModeController().start();

        twilioController = new TwilioController(this.context);

        workerThread = new HandlerThread(getClass().getCanonicalName());
        workerThread.start();

        // The looper exists only after the thread has started, which is why start comes first;
        // getWorkerLooper hands this same looper to other code.
        workerLooper = workerThread.getLooper();
        workerHandler = new Handler(workerLooper);

        LOG.logInfo("userSettings.isLoginOn:" + userSettings.isLoginOn(),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // A stored login restarts the foreground service on each process start.
        if (userSettings.isLoginOn()) {
            ObrazoForegroundService.start(context);
        }

        // Applies the stored NFC flag now; onServiceResult applies it again after every app
        // settings command.
        nfcBackgroundSettingUpdate();
        // Asynchronous; its result is acted on with whichever activity is resumed when the answer
        // arrives.
        startAppUpdatedCheck();
        repository.migrateRespondentGroupsToSharedSettings();
    }

    /**
     * Set by initApplicationComponent during init; getApplicationComponent returns null before
     * that.
     */
    private static ApplicationComponent applicationComponent;

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    private void initApplicationComponent() {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this.context, getUserSettings().getCredentialsPreferences()))
                .build();
    }

    public boolean isForeground() {
        return countForegroundActivities > 0L;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public Repository getRepository() {
        return repository;
    }

    public AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the error
     * dialog and finishes the activity on dismissal; an unresolvable one shows a toast and
     * finishes at once; if no dialog can be created it returns false without finishing.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                if (dialog != null) {
                    dialog.show();
                    dialog.setOnDismissListener(dialogInterface -> {
                        // Make sure it isn't the emulator before finishing the activity
                        if (!Build.HARDWARE.contains("vbox86") && !Build.FINGERPRINT.startsWith("generic")) {
                            activity.finish();
                        }
                    });
                    return false;
                }
            } else {
                Toast.makeText(activity, R.string.app_requires_google_play_services, Toast.LENGTH_LONG).show();
                // Make sure it isn't the emulator before finishing the activity
                if (!Build.HARDWARE.contains("vbox86")) {
                    activity.finish();
                }
            }
            return false;
        }

        return true;
    }

    public ServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public Context getContext() {
        return context;
    }

    public Bus getBus() {
        return bus;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public ObrazoNotificationManager getObrazoNotificationManager() {
        return obrazoNotificationManager;
    }

    /**
     * Reads the REPORT_POSITION setting as whole seconds; a missing setting, an empty value or
     * non-numeric text keeps the 5 minute default. Example: 120 becomes 120000 ms, which is over
     * 30 s, so the location update interval is subtracted, and the result is then raised to 15000
     * ms if it fell below that.
     */
    public void startSyncLocationAlarmManager() {

        AppSetting appSetting = userSettings.getAppSetting("REPORT_POSITION");

        long timeInterval = TimeUnit.MINUTES.toMillis(5);

        if (appSetting != null) {
            String timeIntervalInSeconds = appSetting.getDefaultValue();
            if (!TextUtils.isEmpty(timeIntervalInSeconds)) {
                try {
                    // Long.valueOf throws on text like 1.5 or 60s, leaving the default in place; a
                    // huge value does not overflow because TimeUnit.toMillis saturates at
                    // Long.MAX_VALUE.
                    timeInterval = TimeUnit.SECONDS.toMillis(Long.valueOf(timeIntervalInSeconds));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        //Вычтим таймаут местоположения
        if (timeInterval > TimeUnit.SECONDS.toMillis(30))
            timeInterval -= LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS;

        //Небольшой таймаут
        if (timeInterval < TimeUnit.SECONDS.toMillis(15))
            timeInterval = TimeUnit.SECONDS.toMillis(15);

        // With the default, 300000 ms is over 30000, so the location interval is subtracted before
        // the 15 second floor is checked.
        startSyncLocationAlarmManager(timeInterval);
    }

    /**
     * Passes the interval to the scheduler without clamping; startServices calls it with 0,
     * bypassing the 15 second floor of the public overload.
     */
    private void startSyncLocationAlarmManager(long timeInterval) {
        LOG.logDebug("startSyncLocationAlarmManager,timeInterval:" + timeInterval,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        SchedulerUtil.schedule(context, timeInterval, REQUEST_CODE_SYNC_LOCATION, null, SyncLocationAlarmReceiver.class);
    }

    /**
     * Uses the same request code and receiver class as scheduling so the matching alarm is the one
     * removed.
     */
    private void cancelSyncLocationAlarmManager() {
        LOG.logDebug("cancelSyncLocationAlarmManager",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        SchedulerUtil.unSchedule(context, null, REQUEST_CODE_SYNC_LOCATION, SyncLocationAlarmReceiver.class);
    }

    /**
     * Schedules the position alarm with interval 0 and, only when a non-empty BEACON_SETTINGS_URL
     * is stored, requests the beacon settings command, whose success result starts the beacon scan
     * in onServiceResult.
     */
    public void startServices() {
        LOG.logDebug("startServices",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        startSyncLocationAlarmManager(0);

        AppSetting appSetting = userSettings.getAppSetting("BEACON_SETTINGS_URL");
        if (appSetting != null && !TextUtils.isEmpty(appSetting.getDefaultValue())) {
            serviceHelper.getRequest(UpdateBeaconSettingsCommand.class.getName());
        }
    }

    /**
     * Only cancels the position alarm; a beacon scan started earlier is not stopped here.
     */
    public void stopServices() {
        LOG.logDebug("stopServices",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        cancelSyncLocationAlarmManager();
    }

    /**
     * Dispatches on the intent action, which holds the command class name. Position reports act
     * only on codes 0 and -1, beacon settings only on 0, and app settings results re-apply the NFC
     * toggle whatever the code.
     */
    @Override
    public void onServiceResult(long requestId, Intent requestIntent,
                                int resultCode, Bundle data, long nestedRequestId) {

        LOG.logInfo("onServiceResult,requestId:" + requestId + "requestIntent.action:" + requestIntent.getAction() + ",resultCode:" + resultCode + ",nestedRequestId:" + nestedRequestId,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        if (TextUtils.equals(ReportPositionCommand.class.getName(), requestIntent.getAction())) {

            switch (resultCode) {
                case 0:
                    if (data != null) {
                        // The class loader is set before reading serializable extras so the Bundle
                        // can unparcel the app's own classes.
                        data.setClassLoader(getContext().getClassLoader());
                        if (data.containsKey(ReportPositionCommand.EXTRA_VALUE_LAST_PUSH_DATE)) {
                            Date lastPushDateFromReportPosition = (Date) data.getSerializable(ReportPositionCommand.EXTRA_VALUE_LAST_PUSH_DATE);
                            Date alarmsLastUpdateDate = userSettings.getAlarmsLastUpdatedDate();
                            if (alarmsLastUpdateDate != null) {
                                LOG.logInfo("onServiceResult ReportPositionCommand alarmsLastUpdatedDate:" + alarmsLastUpdateDate.getTime()
                                                + ", lastPushDate from reportPosition:" + (lastPushDateFromReportPosition != null ? lastPushDateFromReportPosition.getTime() : null),
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            } else {
                                LOG.logInfo("onServiceResult ReportPositionCommand alarmsLastUpdatedDate:null"
                                                + ", lastPushDate from reportPosition:" + lastPushDateFromReportPosition,
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

                            }
                            // Alarms are fetched when the push date from the report is newer than
                            // the stored alarms date, or when no stored date exists yet. Example:
                            // stored 1000 and push 1500 triggers a fetch; push 1000 or a null push
                            // date does not.
                            if ((alarmsLastUpdateDate == null && lastPushDateFromReportPosition != null) ||
                                    (alarmsLastUpdateDate != null && lastPushDateFromReportPosition != null && lastPushDateFromReportPosition.getTime() > alarmsLastUpdateDate.getTime())) {
                                LOG.logInfo("do update alarms because lastPushDate < alarmsLastUpdateDate",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                serviceHelper.getRequest(GetAlarmsCommand.class.getName(), false, true);
                            }
                        }
                    }
                    break;
                case -1:
                    // An HTTP 401 logs the user out only while no activity is resumed; in the
                    // foreground nothing is done here.
                    if (data != null) {
                        if (!isForeground()) {
                            data.setClassLoader(getInstance().getContext().getClassLoader());
                            if (data.containsKey("type_error")) {
                                HttpCommand.TypeError error = (HttpCommand.TypeError) data.getSerializable("type_error");
                                if (error == HttpCommand.TypeError.ErrorHttp) {
                                    if (data.getInt("status_error_code") == 401) {
                                        BusinessLogicRules.logout(context);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        } else if (TextUtils.equals(UpdateBeaconSettingsCommand.class.getName(), requestIntent.getAction())) {
            switch (resultCode) {
                case 0:
                    // Posted to the worker thread so reading the beacon config and starting the
                    // scan stay off the thread that delivered the result.
                    workerHandler.post(() -> getBeaconsTrackingController().startScan(userSettings.getBeaconsConfig()));
                    break;
            }
        } else if (TextUtils.equals(GetAppSettingsCommand.class.getName(), requestIntent.getAction())) {
            nfcBackgroundSettingUpdate();
        }
    }

    /**
     * Switches the NFCActivity component on or off to match the stored flag; a disabled component
     * cannot be launched, and DONT_KILL_APP keeps the process alive while its state changes.
     */
    private void nfcBackgroundSettingUpdate() {
        PackageManager p = context.getPackageManager();
        LOG.logInfo("isNFCBackgroundSupport:" + userSettings.isNFCBackgroundSupport(),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        if (userSettings.isNFCBackgroundSupport()) {
            p.setComponentEnabledSetting(
                    new ComponentName(context, NFCActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
        } else {
            p.setComponentEnabledSetting(
                    new ComponentName(context, NFCActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );
        }
    }

    /**
     * Created on first use under the object lock, so concurrent callers always share one
     * controller.
     */
    public synchronized BatteryController getBatteryController() {
        if (batteryController == null) {
            batteryController = new BatteryController(context);
        }
        return batteryController;
    }

    /**
     * The controller gets its own single-thread executor and takes the extended-logs flag as it
     * stands at first use.
     */
    public synchronized BeaconsTrackingController getBeaconsTrackingController() {
        if (beaconsTrackingController == null) {
            beaconsTrackingController = new BeaconsTrackingController(new BeaconProvider(getContext()), new BeaconConsumer(getContext()),
                    Executors.newSingleThreadExecutor(), ObrazoCore.getInstance().getUserSettings().isExtendedLogsEnabled());
        }
        return beaconsTrackingController;
    }

    public synchronized DeviceModeController getDeviceModeController() {
        if (deviceModeController == null) {
            deviceModeController = new DeviceModeController(context);
        }
        return deviceModeController;
    }

    /**
     * Returns the cached name once resolved. Until then it returns DeviceName.getDeviceName() at
     * once and posts a lookup to the worker thread that fills the cache, falling back to that same
     * local name on error, so a later call may return a different string.
     */
    public synchronized String getDeviceName() {
        if (deviceName == null) {
            workerHandler.post(() -> {
                // Re-checked on the worker thread because several calls may have posted before the
                // first lookup filled the cache.
                if (deviceName == null) {
                    DeviceName.with(getContext()).request((info, error) -> {
                        if (error == null) {
                            deviceName = info.getName();
                        } else {
                            deviceName = DeviceName.getDeviceName();
                        }
                    });
                }
            });
            return DeviceName.getDeviceName();
        }
        return deviceName;
    }

    /**
     * Returns null when nothing is remembered or the remembered activity has already been garbage
     * collected.
     */
    public Activity getCurrentActivity() {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            if (currentActivityRef != null) {
                return currentActivityRef.get();
            }
            return null;
        }
    }

    private void setCurrentActivityRef(WeakReference<Activity> activityRef) {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            currentActivityRef = activityRef;
        }
    }

    private void resetCurrentActivityRefIfNeeded(Activity activity) {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            if (currentActivityRef != null && currentActivityRef.get() != null) {
                if (currentActivityRef.get() == activity) {
                    currentActivityRef = null;
                }
            }
        }
    }

    /**
     * Milliseconds since the app last came to the foreground, on the boot-based clock, so
     * wall-clock changes do not affect it and it keeps counting while the device sleeps.
     */
    public long elapsedTimeFromLastOpeningApp() {
        return SystemClock.elapsedRealtime() - lastTimeWhenAppWasOpened;
    }

    public long elapsedTimeFromLastAppWasInBackground() {
        return SystemClock.elapsedRealtime() - lastTimeWhenAppBecameInBackground;
    }

    public TwilioController getTwilioController() {
        return twilioController;
    }

    /**
     * Synchronized together with the setters, which replace the AtomicBoolean instead of setting
     * its value.
     */
    public synchronized boolean isRunningInstrumentationTest() {
        return isRunningTest == null ? false : isRunningTest.get();
    }

    public synchronized boolean isRunningEspressoTest() {
        return isRunningEspressoTest == null ? false : isRunningEspressoTest.get();
    }

    // For unit and Instrumentation tests
    public synchronized void setIsRunningTest(boolean isTest) {
        isRunningTest = new AtomicBoolean(isTest);
    }

    // For UI tests
    public synchronized void setIsRunningEspressoTest(boolean isTest) {
        isRunningEspressoTest = new AtomicBoolean(isTest);
    }

    public Looper getWorkerLooper() {
        return workerLooper;
    }

    /**
     * Guarded by the object lock, the same lock used by the lazy controller getters and
     * getDeviceName.
     */
    public synchronized OperatingMode getOperatingMode() {
        return operatingMode;
    }

    public synchronized void setOperatingMode(OperatingMode operatingMode) {
        this.operatingMode = operatingMode;
    }

    public synchronized SleepMode getSleepMode() {
        return sleepMode;
    }

    public synchronized void setSleepMode(SleepMode sleepMode) {
        this.sleepMode = sleepMode;
    }

    /**
     * Creates a new AppUpdateManager on every call, replacing the one getAppUpdateManager returns,
     * and asks Play for update info asynchronously.
     */
    public void startAppUpdatedCheck() {
        LOG.logDebug("appUpdate - startAppUpdatedCheck",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        appUpdateManager = AppUpdateManagerFactory.create(context);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                    LOG.logInfo("appUpdate - Availability: " + appUpdateInfo.updateAvailability() + " Priority: " + appUpdateInfo.updatePriority(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // Without a resumed activity no flow can be launched, so the result is
                    // dropped; nothing retries until startAppUpdatedCheck is called again.
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity == null) {
                        return;
                    }
                    // Priority picks the flow: 4 and above gets the immediate update, 2 and 3 the
                    // flexible one, 0 and 1 nothing. Priority 4 with only FLEXIBLE allowed starts
                    // nothing, because the flexible branch also requires a priority below 4.
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                            && appUpdateInfo.updatePriority() >= 4) {

                        try {
                            LOG.logInfo("appUpdate - Immediate Update",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    currentActivity,
                                    IN_APP_UPDATE_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            LOG.logError("appUpdate - There was an error updating the app",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                        }
                    } else {
                        if (appUpdateInfo.updateAvailability()
                                == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                                && appUpdateInfo.updatePriority() >= 2 && appUpdateInfo.updatePriority() < 4) {
                            try {
                                LOG.logInfo("appUpdate - Flexible Update",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                // Unknown staleness counts as stale, so the flexible prompt
                                // appears unless the version is known to be fewer than 3 days old.
                                if (appUpdateInfo.clientVersionStalenessDays() == null ||
                                        (appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays() >= DAYS_FOR_FLEXIBLE_UPDATE)) {
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, currentActivity, IN_APP_UPDATE_REQUEST_CODE);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                LOG.logError("appUpdate - There was an error updating the app",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                            }
                        }
                    }
                })
                .addOnFailureListener((Exception e) -> {
                    LOG.logError("appUpdate - Failed to get App Update Info",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                })
                .addOnCompleteListener((Task<AppUpdateInfo> d) -> {
                    // Runs after either the success or the failure listener.
                    LOG.logInfo("appUpdate - Get Update Info completed",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                });
    }

    /**
     * Fetches the repository from Koin, so Koin must be started before this call;
     * getSharedSettings returns null until it has run.
     */
    public void initSharedSettings(){
        settingsRepository = KoinJavaComponent.get(SettingsRepository.class);
    }

    public SettingsRepository getSharedSettings(){
        return settingsRepository;
    }

}
