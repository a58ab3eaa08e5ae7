/*
 * Applies a reminder push to the alarm whose id is the push argument, passing along the push's
 * level and sound flag. For legacy XML alarms the reminder goes through RemindAlarmCommand via the
 * service helper. Otherwise the injected AlarmsRepository is called on a background coroutine: on
 * success the alarm notifications are refreshed, and when the reminder isn't applied the alarm
 * list is reloaded. The delivery confirmation is sent right after the work is scheduled, so it
 * never waits for the coroutine's outcome.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.text.TextUtils

import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.RemindAlarmCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.util.LogUtils

import commandexecutorservice.ServiceHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReminderPushConsumer(val serviceHelper: ServiceHelper): SkyresponsePushConsumerInterface, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens inside the coroutine below.
     */
    private val alarmRepository: AlarmsRepository by inject()

    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }

        // An empty or null argument skips the reminder entirely but still reaches the confirmation
        // at the end.
        if (!TextUtils.isEmpty(push.argument)) {
            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                serviceHelper.getRequest(RemindAlarmCommand::class.java.name, RemindAlarmCommand.prepareParameters(push.argument, push.level, push.useSound))
            } else {
                // A new scope is created for each push and its job is not kept, so consume returns
                // before the repository calls finish.
                CoroutineScope(Dispatchers.Default).launch {
                    if (alarmRepository.remindAlarmByAlarmId(
                            alarmId = push.argument,
                            level = push.level,
                            useSound = push.useSound
                        )
                    ) {
                        // Reached only when remindAlarmByAlarmId returns true.
                        AlarmNotificationService.updateAlarmNotifications(ObrazoCore.getInstance().context)
                    } else {
                        // Reminder was not applied, so reload the alarm list instead
                        try {
                            val isPlanningViewEnabled =
                                ObrazoCore.getInstance().sharedSettings.checkIfPlanningViewIsEnabled()
                            // Passing onlyActive = false includes inactive alarms, and the
                            // planning-view setting selects the scheduled view mode.
                            alarmRepository.getAlarms(
                                onlyActive = false,
                                isScheduledViewMode = isPlanningViewEnabled
                            )
                        } catch (ex: Exception) {
                            // Any exception from the reload is logged as a push error and then
                            // dropped, so the coroutine ends normally.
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
            }
        }

        // Uses the alarm id as the confirmation value, even when it is empty.
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument)
    }

}
