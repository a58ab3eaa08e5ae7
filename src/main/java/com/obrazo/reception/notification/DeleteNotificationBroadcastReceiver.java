/*
 * Handles the broadcast for a deleted alarm notification by cancelling the notification for one
 * alarm or a group, and it opens no activity. It passes false as the last cancel argument, where
 * the alarm-tap receiver passes true for the same call.
 */
package com.obrazo.reception.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

import java.util.ArrayList;

/**
 * Receiver for delete alarm notification
 */
public class DeleteNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SkyresponseLogger.INSTANCE.logDebug("onReceive", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // A non-null extras bundle holding ALARM_ID picks the single-alarm path; any other intent
        // falls through to the group path.
        if (intent.getExtras() != null && intent.getExtras().containsKey(AlarmNotificationService.ALARM_ID)) {

            // The key is known to be present, so -1 is returned only when the stored value is not
            // a long.
            long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
            SkyresponseLogger.INSTANCE.logInfo("AlarmNotificationService.ALARM_ID"+",alarmId:" + alarmId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            AlarmNotificationService.cancelAlarmNotification(context, alarmId, false);

        } else {

            // The list is read as a Serializable and cast to ArrayList<Long>; its contents are
            // passed to cancelGroupAlarmsNotification without any check.
            ArrayList<Long> alarmsId = (ArrayList<Long>) intent.getSerializableExtra(AlarmNotificationService.ALARMS_ID_LIST);
            AlarmNotificationService.cancelGroupAlarmsNotification(context, alarmsId, false);
            // In this branch the log is written after cancelling, while the single-alarm branch
            // logs first.
            SkyresponseLogger.INSTANCE.logInfo("AlarmNotificationService.ALARMS_ID_LIST"+",alarmIdsList:" + alarmsId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }
}
