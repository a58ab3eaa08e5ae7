/*
 * Handles a push that asks for one alarm, named by the push argument, to be removed. Business
 * rules decide where the removal goes: either a queued RemoveAlarmCommand through ServiceHelper,
 * or the shared AlarmsRepository on a background coroutine. In both cases a REMOVE PushEvent is
 * then posted on the bus from the Handler's thread, and a delivery confirmation is queued last.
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
import com.obrazo.reception.command.RemoveAlarmCommand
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

class RemoveAlarmPushConsumer(val serviceHelper: ServiceHelper, val handler: Handler) :
    SkyresponsePushConsumerInterface, KoinComponent {
    /**
     * Resolved lazily through Koin on first access, and it is only accessed inside the non-legacy
     * coroutine.
     */
    private val alarmRepository: AlarmsRepository by inject()

    override fun consume(push: Push) {
        // Without selected respondent groups the push is dropped entirely: no removal, no event
        // and no delivery confirmation.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }

        // An empty or null argument skips the removal and the event but still reaches the delivery
        // confirmation at the end.
        if (!TextUtils.isEmpty(push.argument)) {
            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                if (BusinessLogicRules.needUpdateAlarmListOnPush()) {
                    // Same removal request as the else branch, except that its parameters also
                    // carry a GetAlarmsCommand name and parameter set for the case where the alarm
                    // list must be refreshed on push.
                    serviceHelper.getRequest(
                        RemoveAlarmCommand::class.java.name,
                        RemoveAlarmCommand.prepareParameters(
                            push.argument,
                            GetAlarmsCommand::class.java.name,
                            GetAlarmsCommand.prepareParameters(),
                            true
                        ),
                        false, false
                    )
                } else {
                    serviceHelper.getRequest(
                        RemoveAlarmCommand::class.java.name,
                        RemoveAlarmCommand.prepareParameters(push.argument),
                        false, false
                    )
                }
            } else {
                // Non-legacy alarms are removed through the shared repository
                CoroutineScope(Dispatchers.Default).launch {
                    // Runs in a fresh scope on Dispatchers.Default that nothing holds or cancels,
                    // so consume returns before this finishes. Notifications are rebuilt only
                    // after the alarm has been removed.
                    alarmRepository.removeAlarmByAlarmId(push.argument)
                    val context = ObrazoCore.getInstance().context
                    AlarmNotificationService.updateAlarmNotifications(context)
                    if (BusinessLogicRules.needUpdateAlarmListOnPush()) {
                        try {
                            val isPlanningView = ObrazoCore.getInstance().sharedSettings.checkIfPlanningViewIsEnabled()
                            // A failure in this refresh is logged and does not undo the removal or
                            // the notification update above.
                            alarmRepository.getAlarms(false, isPlanningView)
                        } catch (e: Exception) {
                            SkyresponseLogger.logError(
                                "Error getting alarms from push: ${e.message}",
                                LogSource(LogUtils.className, LogUtils.lineNumber),
                                LogType.PUSH,
                                LogUtils.threadName,
                                LogSensitivity.NONSENSITIVE,
                                e
                            )
                        }
                    }
                }
            }
            // Posted without waiting for the coroutine above, so subscribers can receive the event
            // before the repository removal completes. The push's silent flag is carried into the
            // event.
            handler.post {
                SkyresponseLogger.logInfo(
                    "send remove alarm push event, with id:" + push.argument,
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.PUSH,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE
                )
                ObrazoCore.getInstance().bus.post(
                    PushEvent(
                        push.argument,
                        PushEvent.Action.REMOVE,
                        push.isSilent
                    )
                )
            }
        }
        // Runs for every push that passed the respondent-group check, whether or not anything was
        // removed, and passes the argument as the alarm id.
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument)
    }
}
