/*
 * Schedules, detects and cancels one-shot broadcast alarms. An alarm is identified by its request
 * code together with the Intent that getIntent builds from the action and the receiver class.
 * Callers must pass the same three values to schedule, isScheduled and unSchedule for these calls
 * to refer to the same alarm. schedule first clears any matching alarm, then sets a wake-up alarm
 * that fires timeInMillis from now and is allowed to run while the device idles.
 */
package com.obrazo.reception.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.os.BuildCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;

public final class SchedulerUtil {

    private SchedulerUtil() {
    }

    /**
     * timeInMillis is a delay, not an absolute time: 60000 fires about one minute after the call.
     * On Android 12 and later the inexact setAndAllowWhileIdle is used, so delivery may be late;
     * earlier releases use the exact variant.
     */
    public static void schedule(Context context, long timeInMillis, int requestCode, String action, Class broadcastReceiverClass) {
        SkyresponseLogger.INSTANCE.logDebug("schedule, action:" + action + ",interval:" + timeInMillis,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Clearing first means schedule replaces an existing alarm with the same identity instead
        // of adding a second one.
        unSchedule(context, action, requestCode, broadcastReceiverClass);
        // FLAG_CANCEL_CURRENT discards any surviving PendingIntent with this identity before a new
        // one is created. FLAG_IMMUTABLE is needed because apps targeting Android 12 or later must
        // declare a PendingIntent's mutability.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                getIntent(context, action, broadcastReceiverClass), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time is wall-clock time to match RTC_WAKEUP, so changing the device clock
        // moves the moment the alarm fires.
        long alarmTriggerAt = System.currentTimeMillis() + timeInMillis;
        if (BuildCompat.isAtLeastS()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTriggerAt, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTriggerAt, pendingIntent);
        }
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so this
     * call only tests whether one exists.
     */
    public static boolean isScheduled(Context context, String action, int requestCode, Class broadcastReceiverClass) {
        return PendingIntent.getBroadcast(context, requestCode, getIntent(context, action, broadcastReceiverClass),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    public static void unSchedule(Context context, String action, int requestCode, Class broadcastReceiverClass) {
        // Loops until no matching PendingIntent remains. Each pass cancels both the alarm and the
        // PendingIntent itself, and cancelling the PendingIntent is what turns isScheduled false
        // and ends the loop.
        while (isScheduled(context, action, requestCode, broadcastReceiverClass)) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    getIntent(context, action, broadcastReceiverClass), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
                SkyresponseLogger.INSTANCE.logDebug("unSchedule, action:" + action,
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
        }
    }

    /**
     * No extras are set, and extras do not count in PendingIntent matching, so the action, the
     * component and the request code alone define an alarm. A null action is left unset.
     */
    public static Intent getIntent(Context context, String action, Class broadcastReceiverClass) {
        Intent notifyIntent = new Intent(context, broadcastReceiverClass);
        if (action != null) {
            notifyIntent.setAction(action);
        }
        return notifyIntent;
    }
}
