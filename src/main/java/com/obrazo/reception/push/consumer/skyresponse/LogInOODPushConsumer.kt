/*
 * Handles a push saying the account was signed in on another device. When the app is in the
 * background, it logs the user out locally and shows an auth error notification. When the app is
 * in the foreground, it only forwards a LOGGED_IN_ON_OTHER_DEVICE event to the bus. Either way,
 * delivery is confirmed afterwards.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

class LogInOODPushConsumer(val context: Context, val serviceHelper: ServiceHelper, val handler: Handler): SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().isForeground) {
            BusinessLogicRules.logout(context)
            AlarmNotificationService.showAuthErrorMessage(context,  context.getString(R.string.message_logged_in_on_other_device))
        }
        else {
            // The bus post is wrapped in handler.post so subscribers run on the handler's thread
            // rather than the caller's; this branch itself performs no logout.
            handler.post { ObrazoCore.getInstance().bus.post(PushEvent(PushEvent.Action.LOGGED_IN_ON_OTHER_DEVICE)) }
        }

        // Runs after either branch, with null as the extra confirmation value.
        sendPushDeliveryConfirmation(serviceHelper, push, null)
    }

}
