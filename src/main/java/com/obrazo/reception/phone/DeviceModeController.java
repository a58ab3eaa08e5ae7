/*
 * Logs the ringer mode, interruption filter and power saving state once when start is called. It
 * logs them again on each broadcast reporting a change to any of them. start registers one
 * receiver for all three actions and takes effect only once per object. logDeviceMode reads the
 * current values from the system services each time and does not use the broadcast extras.
 */
package com.obrazo.reception.phone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.PowerManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

/**
 * Watches the device modes that decide whether an alarm is heard: ringer mode, do-not-disturb
 * (interruption filter) and power saving. Every change is written to the log, so a missed alarm
 * can be traced back to the mode the device was in.
 */
public class DeviceModeController {

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final Context context;
    /**
     * Read and written only inside the synchronized start.
     */
    private boolean started;

    private final BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action goes into the log text, so each entry shows which of the three broadcasts
            // caused it.
            logDeviceMode("changed, action:" + intent.getAction());
        }
    };

    public DeviceModeController(Context context) {
        // Uses the application context when there is one, so the registration does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        // One receiver handles all three actions; each of them leads to the same full snapshot.
        context.registerReceiver(modeReceiver, filter);
        // Gives a first snapshot, so the log shows the state before any change arrives.
        logDeviceMode("start");
    }

    private void logDeviceMode(String reason) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Stays "unknown" when the audio service is missing or returns a ringer mode other than
        // the three listed.
        String ringerMode = "unknown";
        if (audioManager != null) {
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    ringerMode = "silent";
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    ringerMode = "vibrate";
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    ringerMode = "normal";
                    break;
            }
        }
        // Logged as the raw number from getCurrentInterruptionFilter, not as a name.
        String interruptionFilter = notificationManager != null
                ? String.valueOf(notificationManager.getCurrentInterruptionFilter()) : "unknown";
        // String.valueOf turns the boolean into "true" or "false".
        String powerSave = powerManager != null ? String.valueOf(powerManager.isPowerSaveMode()) : "unknown";

        LOG.logInfo("device mode " + reason + ", ringerMode:" + ringerMode + ", interruptionFilter:" + interruptionFilter + ", powerSaveMode:" + powerSave,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }
}
