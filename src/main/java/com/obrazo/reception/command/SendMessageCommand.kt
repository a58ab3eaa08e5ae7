/*
 * Sends a free-text message to the central API, tagged with the stored username. The text comes
 * from an optional intent extra, and the device information is sent in its place when the text is
 * null or empty. Retrofit errors propagate unchanged, and any other failure is logged and becomes
 * ParseErrorOfResponseException.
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
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils
import retrofit.RetrofitError

class SendMessageCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    /**
     * This is nullable and mutable. doAndHandleHttpRequest replaces an empty value with device
     * info, and the replacement stays on the instance.
     */
    private var text = intent.getStringExtra(EXTRA_VALUE_TEXT)

    @Throws(Exception::class)
    protected override fun doAndHandleHttpRequest() {
        val userSettings: UserSettings = ObrazoCore.getInstance().userSettings

        val authToken = userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }

        val centralApiService: CentralApiService = CentralApiClient.getRestApiClient(getContext())

        try {
            // Without a text the device info is sent instead
            if (TextUtils.isEmpty(text)) {
                // This runs inside the try, so a failure while gathering device info also surfaces
                // as ParseErrorOfResponseException.
                text = Utils.getDeviceInfo(getContext())
            }
            // If the device info is null as well, an empty string is sent.
            centralApiService.sendMessage(
                String.format("%s %s", userSettings.authTokenType, authToken),
                userSettings.username,
                text ?: ""
            )
        } catch (error: RetrofitError) {
            // The error is logged and then rethrown as is. This catch must precede the generic one
            // because RetrofitError is itself an Exception.
            LOG.logError(
                "retrofit error in during of sending message:$error",
                LogSource(LogUtils.className, LogUtils.lineNumber), LogType.NETWORK, LogUtils.threadName, LogSensitivity.NONSENSITIVE, error
            )
            throw error
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.logError(
                "exception in during of sending message info",
                LogSource(LogUtils.className, LogUtils.lineNumber), LogType.NETWORK, LogUtils.threadName, LogSensitivity.NONSENSITIVE, e
            )
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        val EXTRA_VALUE_TEXT = SendMessageCommand::class.java
            .getPackage().name + ".TEXT"

        @JvmStatic
        fun prepareParameters(text: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_TEXT, text)
            return parameters
        }
    }
}
