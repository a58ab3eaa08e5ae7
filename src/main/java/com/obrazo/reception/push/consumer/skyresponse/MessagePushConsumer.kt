/*
 * Delivers a text message push to the user, but only when respondent groups are selected. In the
 * background the text becomes a notification; in the foreground a MESSAGE event carrying the text
 * is posted to the bus on the handler's thread. Delivery is then confirmed with the same text.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

class MessagePushConsumer(val context: Context, val serviceHelper: ServiceHelper, val handler: Handler): SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            // Returning here also skips the delivery confirmation for this push.
            return
        }

        if (!ObrazoCore.getInstance().isForeground) {
            AlarmNotificationService.showMessage(context, push.argument)
        }
        else {
            // The also block sets the message text on the event before it is posted.
            handler.post { ObrazoCore.getInstance().bus.post(PushEvent(PushEvent.Action.MESSAGE).also { it.message = push.argument }) }
        }

        // The message text is sent back as the confirmation value.
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument)
    }
}
