/*
 * Puts the display to sleep on push when automatic display is enabled and the core is not already
 * in Sleep mode. It sets the mode at once, then on the handler cancels the scheduled display-sleep
 * alarm and opens the black sleep screen.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.receiver.SleepDisplayReceiver
import com.obrazo.reception.ui.activity.BlackSleepActivity
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.SchedulerUtil

import commandexecutorservice.ServiceHelper

/**
 * Handles push that should put Display into the sleep mode.
 */
class DisplaySleepPushConsumer(
    val context: Context,
    val handler: Handler,
    val serviceHelper: ServiceHelper
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        // Without selected respondent groups the push is ignored and not confirmed.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }
        SkyresponseLogger.logInfo(
            "DisplaySleepPushConsumer sleepMode:${ObrazoCore.getInstance().sleepMode}, automaticDisplay:${BusinessLogicRules.isAutomaticDisplay()}",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            LogType.PUSH,
            LogUtils.threadName,
            LogSensitivity.NONSENSITIVE
        )
        if (ObrazoCore.getInstance().sleepMode != SleepMode.Sleep && BusinessLogicRules.isAutomaticDisplay()) {
            // The mode is set before posting, so a second sleep push that arrives before the
            // posted work runs finds Sleep and does nothing.
            ObrazoCore.getInstance().sleepMode = SleepMode.Sleep
            // The request code 134097 must match the one DisplayWakePushConsumer schedules with,
            // or the pending sleep timeout stays scheduled.
            handler.post {
                //unschedule display sleep alarm
                SchedulerUtil.unSchedule(
                    context,
                    null,
                    134097,
                    SleepDisplayReceiver::class.java
                )

                //start black sleep activity
                BlackSleepActivity.start(context)
            }
        }
        // Confirmed whether or not the display changed state.
        sendPushDeliveryConfirmation(serviceHelper, push, null)
    }
}
