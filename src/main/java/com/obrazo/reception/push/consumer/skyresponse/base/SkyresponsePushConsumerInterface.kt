/*
 * Defines the contract for command-specific push consumers, plus a shared helper that queues a
 * push delivery confirmation through ServiceHelper. Before the new request is queued, the helper
 * cancels any confirmation requests that are still pending.
 */
package com.obrazo.reception.push.consumer.skyresponse.base

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.command.SendPushDeliveryConfirmationCommand
import com.obrazo.reception.model.Push
import com.obrazo.reception.util.LogUtils
import commandexecutorservice.ServiceHelper

interface SkyresponsePushConsumerInterface {

    /**
     * Implementations receive an already parsed Push chosen by its command.
     */
    fun consume(push: Push)

    fun sendPushDeliveryConfirmation(serviceHelper: ServiceHelper, push: Push, alarmId: String?) {
        // The ids come back untyped and are cast to List<Long> without a check.
        val pendingIds: List<Long> = serviceHelper.getPendingRequestsWithTheSameAction(
            SendPushDeliveryConfirmationCommand::class.java.name
        ) as List<Long>
        SkyresponseLogger.logInfo(
            "SendPushDeliveryConfirmationCommand pending requests, number:" + pendingIds.size,
            LogSource(LogUtils.className, LogUtils.lineNumber),
            LogType.PUSH,
            LogUtils.threadName,
            LogSensitivity.NONSENSITIVE
        )
        // Cancels by id every pending request with the confirmation action, including requests
        // made for other pushes.
        for (pendingId in pendingIds) {
            serviceHelper.cancelRequest(pendingId)
        }
        // Only an IllegalStateException from queuing is caught and logged; any other exception
        // reaches the caller.
        try {
            serviceHelper.getRequest(
                SendPushDeliveryConfirmationCommand::class.java.name,
                SendPushDeliveryConfirmationCommand.prepareParameters(
                    push.pushId, alarmId, push.externalId
                ),
                false, false
            )
        } catch (e: IllegalStateException) {
            SkyresponseLogger.logError(
                "IllegalStateException in during of attempt send push delivery confirmation",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.PUSH,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
                e
            )
        }
    }
}
