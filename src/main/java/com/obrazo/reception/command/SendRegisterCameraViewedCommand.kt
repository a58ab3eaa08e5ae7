/*
 * Registers with the central REST API that a camera was viewed for an alarm, as an HTTP command
 * run through the HttpCommand base class. prepareParameters writes the alarm id and info text into
 * a Bundle, the values travel in the Intent, and the constructor reads them back.
 * doAndHandleHttpRequest builds an authorization string from the stored token type and token, then
 * sends it with both values. A RetrofitError is logged and passes through unchanged, while any
 * other failure of the call becomes ParseErrorOfResponseException.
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
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils
import retrofit.RetrofitError

class SendRegisterCameraViewedCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * Both extras are required: if one is missing, !! throws a NullPointerException while the
     * command is being constructed, before any request is made.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    private val info: String = intent.getStringExtra(EXTRA_VALUE_INFO)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken: String? = ObrazoCore.getInstance().userSettings.authToken
        // This check runs before the try block, so EmptyAuthTokenException reaches the caller as
        // itself and is not turned into a parse error below. TextUtils.isEmpty treats null and
        // empty alike.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val restApiClient = CentralApiClient.getRestApiClient(context)
        // Joins the type and the token with one space: type T and token abc give "T abc". A null
        // type is formatted as the text null.
        val prepareTokenParts: String = java.lang.String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)
        try {
            restApiClient.sendRegisterCameraViewed(prepareTokenParts, alarmId, info)
        } catch (e: RetrofitError) {
            LOG.logError(
                    "retrofit error in during of sending register camera viewed:$e",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.NETWORK,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE,
                    e
            )
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.logError(
                    "exception in during of sending sending register camera viewed",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.NETWORK,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE,
                    e
            )
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID: String = SendRegisterCameraViewedCommand::class.java.getPackage().name + "ALARM_ID"
        val EXTRA_VALUE_INFO: String = SendRegisterCameraViewedCommand::class.java.getPackage().name + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_INFO, info)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle = prepareParameters(alarmId, info)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
