package com.obrazo.reception.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.LogUtils;

/**
 * Woken by the one-shot alarm that ObrazoCore schedules with SchedulerUtil. Each wake-up reports
 * the device position and schedules the next wake-up, so the reports repeat at the interval of
 * the REPORT_POSITION app setting for as long as the user stays logged in. Logout cancels the
 * alarm through ObrazoCore.stopServices.
 */
public class SyncLocationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ObrazoCore core = ObrazoCore.getInstance();
        UserSettings userSettings = core.getUserSettings();

        SkyresponseLogger.INSTANCE.logDebug("SyncLocationAlarmReceiver onReceive, isLoginOn:" + (userSettings != null && userSettings.isLoginOn()),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // A wake-up after logout (or before the core is initialised) neither reports nor
        // reschedules, so the chain ends there.
        if (userSettings == null || !userSettings.isLoginOn()) {
            return;
        }

        core.getServiceHelper().getRequest(ReportPositionCommand.class.getName());
        core.startSyncLocationAlarmManager();
    }
}
