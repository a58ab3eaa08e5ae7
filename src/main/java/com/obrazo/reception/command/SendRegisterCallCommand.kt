/*
 * Registers a call for an alarm with the central REST service, with an optional info text. The
 * constructor reads the required alarm id and the optional info from intent extras.
 * doAndHandleHttpRequest checks the stored auth token, builds the "type token" authorization value
 * and makes one request. A RetrofitError is logged and rethrown, and any other failure is logged
 * and becomes ParseErrorOfResponseException. The companion's prepareParameters writes the same
 * extras keys, optionally with a nested command.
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

class SendRegisterCallCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    private val alarmId: String
    private val info: String?

    init {
        // The alarm id must be present, or !! throws NullPointerException at construction. A
        // missing info extra stays null and is passed to sendRegisterCall as null.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        info = intent.getStringExtra(EXTRA_VALUE_INFO)
    }

    override fun doAndHandleHttpRequest() {
        val userSettings = ObrazoCore.getInstance().getUserSettings()
        val authToken = userSettings.getAuthToken()
        // Null and empty tokens both stop the command before any network call is made.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        // For example, type "Bearer" and token "abc" become "Bearer abc"; String.format renders a
        // null type as "null abc".
        val authTokenFull =
            java.lang.String.format(
                "%s %s",
                ObrazoCore.getInstance().getUserSettings().getAuthTokenType(),
                authToken
            )
        val centralService = CentralApiClient.getRestApiClient(context)
        try {
            centralService.sendRegisterCall(authTokenFull, alarmId, info)
        } catch (error: RetrofitError) {
            LOG.logError(
                "retrofit error in during of sending operator info:$error",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.NETWORK,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE,
                error
            )
            throw error
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.logError(
                "exception in during of sending operator info",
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
        val EXTRA_VALUE_ALARM_ID =
            SendRegisterCallCommand::class.java.getPackage().getName() + "ALARM_ID"
        val EXTRA_VALUE_INFO = SendRegisterCallCommand::class.java.getPackage().getName() + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val bundle: Bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_INFO, info)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            info: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // The nested command class name and its extras are stored under fixed keys, null
            // values included.
            val bundle = prepareParameters(alarmId, info)
            bundle.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            bundle.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return bundle
        }
    }
}
