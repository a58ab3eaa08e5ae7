/*
 * Answers a push by queueing a problem-report command, built from a fixed comment string and the
 * push, and then confirms delivery with no argument.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context

import com.obrazo.reception.R
import com.obrazo.reception.command.ReportProblemCommand
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface

import commandexecutorservice.ServiceHelper

class ErrorReportPushConsumer(
    val context: Context,
    val serviceHelper: ServiceHelper
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        // Runs for every push without the respondent-group check that the alarm and display
        // consumers apply.
        serviceHelper.getRequest(
            ReportProblemCommand::class.java.name,
            ReportProblemCommand.prepareParameters(context.getString(R.string.comment_report_problem_via_push), push),
            false,
            false
        )
        sendPushDeliveryConfirmation(serviceHelper, push, null)
    }

}
