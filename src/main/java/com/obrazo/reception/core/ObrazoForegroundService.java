/*
 * Runs as a foreground service with an ongoing, low-importance notification, typed for location on
 * API 30 and above. The static start and stop methods both send an intent, so each call reaches
 * onStartCommand, which posts the notification through startForeground before it reads the action.
 * A stop action or Corridor mode ends the service. Otherwise, at most once per 30 minutes per
 * service instance, it requests an app settings refresh when login, respondent groups, token and
 * call state allow it. It also requests a beacon settings update when that setting has a value.
 * onCreate injects the router and loads the common dictionary asynchronously.
 */
package com.obrazo.reception.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.data.repository.MediaRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.UpdateBeaconSettingsCommand;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.util.AsyncUtils;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import commandexecutorservice.ServiceHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.koin.java.KoinJavaComponent;

/**
 * Foreground service
 */

public class ObrazoForegroundService extends Service {

    /**
     * The notification builder and the channel creation must use the same id, or the notification
     * has no channel on API 26 and above.
     */
    private static final String NOTIFICATION_CHANNEL = "channel";
    /**
     * Filled by injection in onCreate and read in getNotification, which the lifecycle only
     * reaches after onCreate.
     */
    @Inject
    MainActivityRouter mainActivityRouter;
    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * startForeground and the cancel in onDestroy use the same id, so each start command replaces
     * the one notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 777;
    private static final String ACTION_START = ObrazoForegroundService.class.getCanonicalName() + ".extra.ACTION_START";
    private static final String ACTION_STOP = ObrazoForegroundService.class.getCanonicalName() + ".extra.ACTION_STOP";

    /**
     * Resolved from Koin when the instance is constructed, before onCreate runs.
     */
    private MediaRepository mediaRepository = KoinJavaComponent.get(MediaRepository.class);
    /**
     * Starts at 0, so the first start command of each service instance always passes the 30-minute
     * check.
     */
    private long lastUpdateTime = 0;
    private NotificationManager notificationManager;
    private LocationManager locationManager;

    public static void start(Context context) {
        SkyresponseLogger.INSTANCE.logDebug("ObrazoForegroundService start call", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        Intent i = new Intent(context, ObrazoForegroundService.class);
        i.setAction(ACTION_START);

        // On API 26 and above, a service started this way must call startForeground soon after.
        // That is why onStartCommand does so before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        }else context.startService(i);
    }

    public static void stop(Context context) {
        SkyresponseLogger.INSTANCE.logDebug("ObrazoForegroundService stop call", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        Intent i = new Intent(context, ObrazoForegroundService.class);
        // Stop is also delivered as a foreground start, so a service that is not running is
        // created, posts its notification, and then stops itself.
        i.setAction(ACTION_STOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        }else context.startService(i);
    }

    @Override
    public void onCreate() {
        LOG.logDebug("ObrazoForegroundService onCreate start", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        super.onCreate();
        // Injection must happen here, because getNotification dereferences mainActivityRouter.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The dictionary for the current API locale is fetched without blocking onCreate. It is
        // loaded only if the callback receives a non-empty map, and an empty or null result is
        // only logged.
        AsyncUtils.getAsyncResult(mediaRepository.getDictAsync(BusinessLogicRules.getLocaleForApi(this), "common", "latest"), map -> {
            if (map != null && !map.isEmpty()) {
                ObrazoCore.getInstance().loadCommonDictionary((HashMap)map);
            } else {
                LOG.logWarn("Dictionaries were null or empty", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
        });

        LOG.logDebug("ObrazoForegroundService onCreate end", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    private Notification getNotification() {
        // The channel is created on every build. Creating a channel with an existing id is allowed
        // by the platform.
        createNotificationChannel();

        Intent i = mainActivityRouter.prepareStartIntent(getApplicationContext());
        // Tapping the notification opens the main screen in a fresh task, clearing whatever task
        // was there.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // UPDATE_CURRENT with request code 0 means one PendingIntent is reused and its extras
        // refreshed. FLAG_IMMUTABLE declares the mutability that API 31 and above require.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary))
                .setSound(null)
                .setVibrate(null);

        boolean isLocationEnabled = false;
        String notificationText = getString(R.string.persistent_notification_title, ObrazoCore.getInstance().getUserSettings().getUsername());
        String notificationTitleText = null;
        // Either fine or coarse permission counts as granted.
        boolean locationPermissionsGranted = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (locationManager == null) locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // Each provider is checked in its own try, and the results are OR-ed. A throwing check
        // counts as disabled without discarding the other one.
        try {isLocationEnabled |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);} catch (Exception ignore){}
        try {isLocationEnabled |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);} catch (Exception ignore){}

        // With a location permission and at least one provider on, the text becomes the location
        // hint and the username line moves to the title. Otherwise the username line is the only
        // text and no title is set.
        if (locationPermissionsGranted && (isLocationEnabled)) {
            notificationText = getString(R.string.foreground_service_location_hint);
            notificationTitleText = getString(R.string.persistent_notification_title, ObrazoCore.getInstance().getUserSettings().getUsername());
            builder.setContentText(notificationText).setContentTitle(notificationTitleText);
        } else {
            builder.setContentText(notificationText);
        }

        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = getNotification();
        // API 30 and above pass the location service type. If that call throws, the error is
        // logged together with the background location permission state, and the method carries on
        // with the remaining steps.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                LOG.logDebug("ObrazoForegroundService onStartCommand Starting foreground service for location", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            } catch (Exception foregroundError) {
                boolean isLocationGranted =
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                LOG.logError("ObrazoForegroundService onStartCommand foregroundError, location permission granted: " + isLocationGranted + " error: " + foregroundError.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, foregroundError);
            }
        }
        else startForeground(NOTIFICATION_ID, notification);

            // A null intent is only logged and returns START_NOT_STICKY, so no refresh runs, while
            // the foreground notification stays posted.
            if (intent != null) {
            LOG.logInfo("ObrazoForegroundService onStartCommand, flags:" + flags + ", startId:" + startId + ",intent:" + Utils.bundle2string(intent.getExtras()), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        } else {
            LOG.logInfo("ObrazoForegroundService onStartCommand, flags:" + flags + ", startId:" + startId + ",intent:null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return START_NOT_STICKY;
        }

        if(intent != null && (TextUtils.equals(ACTION_STOP, intent.getAction())
                || ObrazoCore.getInstance().getOperatingMode() == OperatingMode.Corridor)) {
            // Both the stop action and Corridor mode remove the notification. stopSelf with
            // startId only stops the service if no newer start request has arrived.
            stopForeground(true);
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        ServiceHelper commandExecutorService = ObrazoCore.getInstance().getServiceHelper();

        // The timestamp is set before the conditions are checked, so the window restarts even when
        // nothing is requested. For example, a start at 0 runs, one 10 minutes later skips, and
        // one 30 minutes (1,800,000 ms) after the last run runs again.
        if (System.currentTimeMillis() - this.lastUpdateTime >= TimeUnit.MINUTES.toMillis(30)) {
            this.lastUpdateTime = System.currentTimeMillis();
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            // The app settings request needs all four conditions: logged in, respondent groups
            // selected, a non-empty call token, and an idle call controller.
            if (userSettings.isLoginOn()) {
                if (userSettings.isSelectedRespondentGroups()) {
                    if (!TextUtils.isEmpty(twilioController.getTwilioToken())) {
                        if (!twilioController.isBusy()) {
                            // skipped while the call controller is busy
                            commandExecutorService.getRequest(GetAppSettingsCommand.class.getName());
                        }
                    }
                }
            }

            // The beacon update does not depend on login state. It only needs a non-empty default
            // value for this setting, and it shares the same 30-minute window.
            AppSetting appSetting = userSettings.getAppSetting("BEACON_SETTINGS_URL");
            if (appSetting != null && !TextUtils.isEmpty(appSetting.getDefaultValue())) {
                commandExecutorService.getRequest(UpdateBeaconSettingsCommand.class.getName());
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {

        LOG.logDebug("ObrazoForegroundService onDestroy", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // The notification is cancelled explicitly by its shared id when the service is destroyed.
        notificationManager.cancel(NOTIFICATION_ID);

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOG.logDebug("ObrazoForegroundService onTaskRemoved", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void createNotificationChannel() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the channel silent. Private lock-screen visibility hides the
            // content on a secure lock screen, and badges are turned off.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.notification_channel_persistent_notification), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(getColor(R.color.primary));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
