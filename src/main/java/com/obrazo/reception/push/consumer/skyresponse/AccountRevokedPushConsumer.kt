/*
 * Handles an account-revoked push. In the background it logs out and shows an auth error
 * notification; in the foreground it posts an ACCOUNT_REVOKED event to the core bus through the
 * handler. Either way it then confirms delivery with no argument.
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

class AccountRevokedPushConsumer(val context: Context, val serviceHelper: ServiceHelper, val handler: Handler) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {

        if (!ObrazoCore.getInstance().isForeground) {
            BusinessLogicRules.logout(context)
            AlarmNotificationService.showAuthErrorMessage(context, context.getString(R.string.message_account_revoked))

        } else {
            // The bus post runs on the handler's thread rather than the caller's, and this runs
            // later, after the confirmation below has been sent.
            handler.post {
                ObrazoCore.getInstance().bus.post(PushEvent(PushEvent.Action.ACCOUNT_REVOKED))
            }
        }

        sendPushDeliveryConfirmation(serviceHelper, push, null)
    }

}
