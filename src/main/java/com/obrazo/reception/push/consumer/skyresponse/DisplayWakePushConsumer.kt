/*
 * Wakes the display on push when automatic display is enabled. It sets the core mode to None, then
 * on the handler restarts the display-sleep timeout, broadcasts a local close action for the black
 * sleep screen and opens the unlock activity.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.content.Intent
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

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
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.SchedulerUtil

import commandexecutorservice.ServiceHelper

/**
 * Handles push that should wake up Display from the sleep mode.
 */
class DisplayWakePushConsumer(
    val context: Context,
    val handler: Handler,
    val serviceHelper: ServiceHelper
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        // Pushes for users without selected respondent groups are dropped unconfirmed.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }
        SkyresponseLogger.logInfo(
            "DisplayWakePushConsumer sleepMode:${ObrazoCore.getInstance().sleepMode}, automaticDisplay:${BusinessLogicRules.isAutomaticDisplay()}",
            LogSource(LogUtils.className, LogUtils.lineNumber),
            LogType.PUSH,
            LogUtils.threadName,
            LogSensitivity.NONSENSITIVE
        )
        // The current mode is not checked here, unlike in the sleep consumer, so a wake push while
        // already awake still reschedules the timeout and reopens the unlock screen.
        if (BusinessLogicRules.isAutomaticDisplay()) {
            ObrazoCore.getInstance().sleepMode = SleepMode.None
            // The timeout uses request code 134097, the same one DisplaySleepPushConsumer cancels.
            // The close intent's action string must match the action the black sleep screen
            // registers for.
            handler.post {
                //schedule display sleep alarm
                SchedulerUtil.schedule(
                    context,
                    BusinessLogicRules.getDisplaySleepTimeout(),
                    134097,
                    null,
                    SleepDisplayReceiver::class.java
                )
                //hide and close black sleep activity
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("black_screen_activity_action_close"))
                //start unlock window activity
                WakeUpUnlockActivity.startSelf(context)
            }
        }
        // Sent even when automatic display is off and nothing else happened.
        sendPushDeliveryConfirmation(serviceHelper, push, null)
    }
}
