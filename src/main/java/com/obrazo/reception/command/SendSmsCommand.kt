/*
 * Asks the central REST API to send an SMS for an alarm, as an HTTP command run through
 * HttpCommand. prepareParameters stores the alarm id, phone number and message text in a Bundle
 * under package-qualified keys, and the constructor reads them back from the Intent.
 * doAndHandleHttpRequest sends them with an authorization string built from the stored token type
 * and token. The message and number go in a SendSmsRequest body, while the alarm id is passed as a
 * separate argument.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.api.central.CentralApiService
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.SendSmsRequest
import com.obrazo.reception.util.LogUtils
import retrofit.RetrofitError

class SendSmsCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * All three extras must be present. A missing one makes construction fail through !! with a
     * NullPointerException.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    private val phoneNumber: String = intent.getStringExtra(EXTRA_VALUE_PHONE_NUMBER)!!

    private val message: String = intent.getStringExtra(EXTRA_VALUE_MESSAGE)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken: String? = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val restApiClient: CentralApiService = CentralApiClient.getRestApiClient(context)
        // Uses the same header form as the other commands: token type, one space, then the token,
        // for example "T abc".
        val prepareTokenParts: String = java.lang.String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)
        try {
            // The SendSmsRequest constructor takes the message first and the phone number second.
            restApiClient.sendSms(prepareTokenParts, alarmId, SendSmsRequest(this.message, this.phoneNumber))
        } catch (e: RetrofitError) {
            LOG.logError(
                    "retrofit error in during of sending operator info:" + e,
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
            )
            // The RetrofitError is rethrown as is after logging, so the caller still sees it. Only
            // other exceptions are converted.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.logError(
                    "exception in during of sending operator info",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
            )
            // Any failure that is not a RetrofitError, including a failure to read the response,
            // is replaced with ParseErrorOfResponseException. The caught exception is only logged
            // and printed.
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID: String = SendSmsCommand::class.java.getPackage().name + ".ALARM_ID"
        val EXTRA_VALUE_PHONE_NUMBER: String = SendSmsCommand::class.java.getPackage().name + ".PHONE_NUMBER"
        val EXTRA_VALUE_MESSAGE: String = SendSmsCommand::class.java.getPackage().name + ".MESSAGE"

        @JvmStatic
        fun prepareParameters(alarmId: String, phoneNumber: String, message: String): Bundle {
            val bundle: Bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_PHONE_NUMBER, phoneNumber)
            bundle.putString(EXTRA_VALUE_MESSAGE, message)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(alarmId: String, phoneNumber: String, message: String, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle: Bundle = prepareParameters(alarmId, phoneNumber, message)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
