/*
 * Sends the user's reply to a respondent call for one alarm to the central server. For a positive
 * reply it also marks that alarm locally as the user's responsibility. The constructor reads the
 * alarm id, reply flag and text from the extras that prepareParameters writes.
 * doAndHandleHttpRequest then performs the request under a lock private to this class.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.AlarmCategory
import com.obrazo.reception.model.central.CentralCallRespondentAnswerRequest
import com.obrazo.reception.storage.Repository
import retrofit.RetrofitError

class CallRespondentAnswerCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {

    private val alarmId: String
    private val replyPositive: Boolean
    private val replyText: String
    private var repository: Repository

    init {
        // Both string extras are required: a missing alarm id or reply text throws at
        // construction, while a missing reply flag reads as false.
        this.alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        this.replyPositive = intent.getBooleanExtra(EXTRA_VALUE_REPLY_POSITIVE, false)
        this.replyText = intent.getStringExtra(EXTRA_VALUE_REPLY_TEXT)!!
        repository = ObrazoCore.getInstance().getRepository()
    }

    override fun doAndHandleHttpRequest() {
        // This lock is private to this class, so it serializes only reply commands and not other
        // command types.
        synchronized(LOCK) {
            val token = ObrazoCore.getInstance().getUserSettings().authToken
            if (TextUtils.isEmpty(token)) {
                throw EmptyAuthTokenException()
            }

            val client = CentralApiClient.getRestApiClient(context)

            val authToken = String.format("%s %s", ObrazoCore.getInstance().getUserSettings().authTokenType, token)
            // Network and HTTP failures propagate unchanged as RetrofitError. Any other exception,
            // including one thrown by the repository update, is logged and reported as
            // ParseErrorOfResponseException.
            try {
                client.callRespondentAnswer(authToken, CentralCallRespondentAnswerRequest(alarmId, replyText))
                // A negative reply is still sent but leaves the local category untouched.
                if (replyPositive)
                    repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmMyResponsibility)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

        }
    }

    companion object {
        private val EXTRA_VALUE_ALARM_ID = CallRespondentAnswerCommand::class.java.getPackage().getName() + "ALARM_ID"
        private val EXTRA_VALUE_REPLY_POSITIVE = CallRespondentAnswerCommand::class.java.getPackage().getName() + "REPLY_POSITIVE"
        private val EXTRA_VALUE_REPLY_TEXT = CallRespondentAnswerCommand::class.java.getPackage().getName() + "REPLY_TEXT"
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String?, isPositive: Boolean, replyText: String?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putBoolean(EXTRA_VALUE_REPLY_POSITIVE, isPositive)
            bundle.putString(EXTRA_VALUE_REPLY_TEXT, replyText)
            return bundle!!
        }

        /**
         * Unlike the AcceptAlarmCommand overload, this one sets no cancel flag for the follow-up
         * command.
         */
        @JvmStatic
        fun prepareParameters(alarmId: String, isPositive: Boolean, replyText: String, nestedCommandClassName: String?,
                              nestedCommandExtras: Bundle?): Bundle {
            val bundle = prepareParameters(alarmId, isPositive, replyText)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
