/*
 * Puts the app into sleep mode whenever this receiver gets a broadcast, without checking the
 * intent's action. This happens only if a user is logged in with respondent groups selected,
 * automatic display is enabled and sleep mode is currently None. In that case the receiver sets
 * sleep mode to Sleep and opens BlackSleepActivity.
 */
package com.obrazo.reception.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.activity.BlackSleepActivity
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils

class SleepDisplayReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        SkyresponseLogger.logInfo(
            "onReceive, deviceInfo:${Utils.getDeviceInfo(context)}",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        val userSettings = ObrazoCore.getInstance().userSettings
        if (userSettings.isLoginOn() && userSettings.isSelectedRespondentGroups()) {
            if (BusinessLogicRules.isAutomaticDisplay() && ObrazoCore.getInstance().sleepMode == SleepMode.None) {
                // Sleep mode is set before the activity starts, so a repeated broadcast finds it
                // no longer None and does not open the screen again.
                ObrazoCore.getInstance().sleepMode = SleepMode.Sleep
                BlackSleepActivity.start(context)
            }
        }
    }
}
