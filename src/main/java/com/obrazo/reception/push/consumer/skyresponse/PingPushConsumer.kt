/*
 * Answers a ping push by confirming delivery with the push argument and then requesting a position
 * report through the service helper; it does nothing when no respondent groups are selected.
 */
package com.obrazo.reception.push.consumer.skyresponse

import androidx.core.os.bundleOf

import com.obrazo.reception.command.ReportPositionCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface

import commandexecutorservice.ServiceHelper

class PingPushConsumer(val serviceHelper: ServiceHelper): SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) {
            return
        }

        // The argument is passed through unchanged as the confirmation value.
        val platform = push.argument
        sendPushDeliveryConfirmation(serviceHelper, push, platform)

        // Issued after the confirmation, with an empty bundle as parameters.
        serviceHelper.getRequest(ReportPositionCommand::class.java.name, bundleOf())
    }

}
