/*
 * Sends an operator-information text for one alarm to the central REST service as an HttpCommand.
 * The constructor reads the alarm id and text from intent extras. doAndHandleHttpRequest checks
 * the stored auth token, builds the authorization value and makes a single call, and any failure
 * leaves it as an exception. The companion's prepareParameters builds an extras bundle under the
 * keys the constructor reads, optionally adding a nested command class name and its extras.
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

class SendOperatorInformationCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val alarmId: String
    private val info: String

    init {
        // Both extras are required: if either key is missing from the intent, !! throws
        // NullPointerException while the command is being constructed, before any request is
        // attempted.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        info = intent.getStringExtra(EXTRA_VALUE_INFO)!!
    }

    override fun doAndHandleHttpRequest() {
        val userSettings = ObrazoCore.getInstance().getUserSettings()
        val authToken = userSettings.getAuthToken()
        // TextUtils.isEmpty is true for both a null and an empty token, so no request goes out
        // without credentials.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralService = CentralApiClient.getRestApiClient(context)
        // Joins the token type and the token with one space, e.g. type "Bearer" and token "abc"
        // give "Bearer abc".
        val completeAuthToken =
            java.lang.String.format(
                "%s %s",
                ObrazoCore.getInstance().getUserSettings().getAuthTokenType(), authToken
            )
        try {
            centralService.sendOperatorInformation(completeAuthToken, alarmId, info)
        } catch (error: RetrofitError) {
            LOG.logError(
                "retrofit error in during of sending operator info:$error",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.NETWORK,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
                error
            )
            throw error
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.logError(
                "exception in during of sending operator info",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.NETWORK,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
                e
            )
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID =
            SendOperatorInformationCommand::class.java.getPackage().getName() + "ALARM_ID"
        val EXTRA_VALUE_INFO =
            SendOperatorInformationCommand::class.java.getPackage().getName() + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String, info: String): Bundle {
            // Starts from the base HttpCommand bundle and adds the two values under the keys the
            // constructor reads back.
            val bundle: Bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_INFO, info)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            info: String,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // The nested command class name and its extras are stored as given, nulls included, on
            // top of the basic bundle.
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
