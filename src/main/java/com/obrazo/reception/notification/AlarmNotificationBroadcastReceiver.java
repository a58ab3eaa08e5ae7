/*
 * Handles an alarm notification broadcast: it cancels the notification for one alarm or for a
 * group of alarms, then opens the app's activities. An ALARM_ID extra selects the single-alarm
 * path. That path builds a back stack with the main activity at the bottom and, for some device
 * modes, the alarm activity on top. Without that extra, the intent is treated as a group: the
 * receiver cancels every listed alarm and opens only the main activity. The three routers are
 * injected on each broadcast before any of them is used.
 */
package com.obrazo.reception.notification;

import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.CancelLockEvent;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.util.LogUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class AlarmNotificationBroadcastReceiver extends BroadcastReceiver {

    @Inject
    MainActivityRouter mainActivityRouter;
    @Inject
    LegacyAlarmActivityRouter legacyAlarmActivityRouter;
    @Inject
    AlarmActivityRouter alarmActivityRouter;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Injection must happen before the routers are read below; until then the three fields are
        // still null.
        ObrazoCore.getInstance()
                .getApplicationComponent()
                .inject(this);

        SkyresponseLogger.INSTANCE.logDebug("onReceive", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // The extras are checked for null first because getExtras() can return none; when ALARM_ID
        // is absent, the else branch treats the intent as a group.
        if (intent.getExtras() != null && intent.getExtras().containsKey(AlarmNotificationService.ALARM_ID)) {

            // Since the key is known to exist, the -1 default only comes back if the stored value
            // is not a long.
            long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);

            SkyresponseLogger.INSTANCE.logInfo("AlarmNotificationService.ALARM_ID:" + alarmId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            AlarmNotificationService.cancelAlarmNotification(context, alarmId, true);

            Intent alarmActivityIntent;
            // The rule picks which alarm screen opens, but both routers build the intent from the
            // same context and alarmId.
            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                alarmActivityIntent = legacyAlarmActivityRouter.prepareStartIntent(context, alarmId);
            } else {
                alarmActivityIntent = alarmActivityRouter.prepareStartIntent(context, alarmId);
            }

            // setFlags replaces any flags the router put on the intent, so only these two are left
            // on the alarm activity intent.
            alarmActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            Intent startActivityIntent;

            startActivityIntent = mainActivityRouter.prepareStartIntent(context);
            // NEW_TASK is needed because a receiver's context is not an activity.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            //NOTE: If current device is in RoomUnit, use flags FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_CLEAR_TASK also for start MainActivity activity
            //to clean stack activity (to prevent user that can go back to alarm activity or others activity)
            if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                // addFlags keeps the three flags set above and adds the clearing ones, so in Room
                // mode the existing task is wiped.
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
            // In SharedKey mode the main activity gets the alarm id, because it stays on top with
            // no alarm activity pushed above it.
            if(unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
                //NOTE: pass alarmId to main activity
                startActivityIntent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
            }

            // The main activity is the first intent, so it sits at the bottom and Back from the
            // alarm screen returns to it.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context)
                    .addNextIntent(startActivityIntent);

            //NOTE: add Alarm activity only if current device is not Corridor
            //and no unlock is required
            if((!(ObrazoCore.getInstance().getOperatingMode() == OperatingMode.Corridor)  //not Corridor device
                    && unlockSetting.getMode() == UnlockSetting.UnlockMode.None)) {
                taskStackBuilder
                        .addNextIntent(alarmActivityIntent);
            }

            // Launches every added intent in order, and the last one ends up in front.
            taskStackBuilder.startActivities();

        } else {

            ArrayList<Long> alarmsId = (ArrayList<Long>) intent.getSerializableExtra(AlarmNotificationService.ALARMS_ID_LIST);

            SkyresponseLogger.INSTANCE.logInfo("AlarmNotificationService.ALARMS_ID_LIST:" + alarmsId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            // The true flag differs from the delete receiver, which passes false for the same ids.
            AlarmNotificationService.cancelGroupAlarmsNotification(context, alarmsId, true);

            // In Room mode a CancelLockEvent is posted on the app bus before the main activity
            // opens.
            if(BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                //NOTE: inform app to stop waiting closure lock
                ObrazoCore.getInstance().getBus().post(new CancelLockEvent());
            }

            Intent startActivityIntent;
            startActivityIntent = mainActivityRouter.prepareStartIntent(context);

            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The group path launches only the main activity, without CLEAR flags or an alarm id.
            context.startActivity(startActivityIntent);

        }

    }
}
