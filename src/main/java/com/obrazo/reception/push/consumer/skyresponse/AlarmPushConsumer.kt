/*
 * Processes an alarm push for a user with selected respondent groups. With a non-empty argument,
 * it either queues legacy commands through ServiceHelper or, on a background coroutine, hands the
 * push to the SDK alarm repository and reloads alarms. It then posts a PushEvent carrying the
 * argument on the handler and confirms delivery with that argument.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.os.Handler
import android.text.TextUtils

import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.command.HandlePushAlarmCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent
import com.obrazo.reception.util.LogUtils

import commandexecutorservice.ServiceHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AlarmPushConsumer(
    val serviceHelper: ServiceHelper,
    val handler: Handler
) : SkyresponsePushConsumerInterface, KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so the repository is only looked up when the
     * non-legacy path runs.
     */
    private val alarmRepository: AlarmsRepository by inject()

    override fun consume(push: Push) {
        // Without selected respondent groups the push is dropped and no delivery confirmation is
        // sent.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }
        // A null or empty argument skips all alarm work and the event, but still falls through to
        // the confirmation below.
        if (!TextUtils.isEmpty(push.argument)) {
            SkyresponseLogger.logInfo(
                "AlarmPushConsumer needUpdateAlarmListOnPush:${BusinessLogicRules.needUpdateAlarmListOnPush()}",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.PUSH,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )
            // if we need the legacy xml logic
            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                if (BusinessLogicRules.needUpdateAlarmListOnPush()) {
                    // Passes GetAlarmsCommand's name and parameters and true along with the push,
                    // whereas the else branch passes the push alone.
                    serviceHelper.getRequest(
                        HandlePushAlarmCommand::class.java.name,
                        HandlePushAlarmCommand.prepareParameters(
                            push,
                            GetAlarmsCommand::class.java.name,
                            GetAlarmsCommand.prepareParameters(),
                            true),
                        false,
                        false
                    )
                } else {
                    serviceHelper.getRequest(
                        HandlePushAlarmCommand::class.java.name,
                        HandlePushAlarmCommand.prepareParameters(
                            push),
                        false,
                        false
                    )
                }
            } else {
                // A new scope on Dispatchers.Default is created per push, so consume returns
                // before the repository work finishes.
                val coroutineScope = CoroutineScope(Dispatchers.Default)
                coroutineScope.launch {
                    val sdkPush = push.convertToSdkPush()

                    // Notifications are refreshed only when handlePushAlarm reports true; an
                    // exception thrown here is outside the try and ends the coroutine before
                    // getAlarms runs.
                    if(alarmRepository.handlePushAlarm(sdkPush))
                        AlarmNotificationService.updateAlarmNotifications(ObrazoCore.getInstance().context)
                    // A getAlarms failure is logged and swallowed; the planning-view setting
                    // decides isScheduledViewMode, and onlyActive false also loads inactive
                    // alarms.
                    try {
                        alarmRepository.getAlarms(
                            onlyActive = false,
                            isScheduledViewMode = ObrazoCore.getInstance().sharedSettings.checkIfPlanningViewIsEnabled()
                        )
                    }catch (ex: Exception) {
                        SkyresponseLogger.logError(
                            "Error getting alarms from push: ${ex.message}",
                            LogSource(LogUtils.className, LogUtils.lineNumber),
                            LogType.PUSH,
                            LogUtils.threadName,
                            LogSensitivity.NONSENSITIVE,
                            ex
                        )
                    }

                }
            }

            // Runs on the handler's thread and is not ordered after the coroutine, so listeners
            // may get the event before the repository is updated.
            handler.post {
                SkyresponseLogger.logInfo(
                    "send push event, with id:${push.argument}",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.PUSH,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE
                )
                ObrazoCore.getInstance().bus.post(PushEvent(push.argument))
            }
        }
        // Confirms with the push argument, whereas the other consumers confirm with null.
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument)
    }

}
