/*
 * Attaches a note to an alarm through the central API. The alarm ID and note are required intent
 * extras, written by prepareParameters and read at construction. doAndHandleHttpRequest checks the
 * auth token, posts a SendNoteRequest and ignores the reply body. Retrofit errors propagate
 * unchanged, and any other exception is logged and replaced by ParseErrorOfResponseException.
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
import com.obrazo.reception.model.central.SendNoteRequest
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.LogUtils
import retrofit.RetrofitError

class SendNoteCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    /**
     * The !! throws NullPointerException in the constructor when the alarm ID or note extra is
     * absent.
     */
    private val alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    private val note = intent.getStringExtra(EXTRA_VALUE_NOTE)!!

    @Throws(Exception::class)
    protected override fun doAndHandleHttpRequest() {
        val userSettings: UserSettings = ObrazoCore.getInstance().userSettings

        val authToken = userSettings.authToken
        // This is checked before the try block, so the exception is not wrapped.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }

        val centralApiService: CentralApiService = CentralApiClient.getRestApiClient(getContext())

        try {
            // The Authorization value is the token type and the token joined by a space. No lock
            // is taken, unlike in SendCommandCommand, so several notes can be sent at the same
            // time.
            centralApiService.sendNote(
                String.format(
                    "%s %s",
                    userSettings.authTokenType,
                    authToken
                ), alarmId, SendNoteRequest(note)
            )
        } catch (error: RetrofitError) {
            // RetrofitError is a RuntimeException, so this catch must come before the generic one
            // for network errors to propagate unchanged.
            LOG.logError(
                "retrofit error on sending note request:$error",
                LogSource(LogUtils.className, LogUtils.lineNumber), LogType.NETWORK, LogUtils.threadName, LogSensitivity.NONSENSITIVE, error
            )
            throw error
        } catch (e: Exception) {
            // Other failures are logged with their cause, and the caller receives only a new
            // ParseErrorOfResponseException.
            e.printStackTrace()
            LOG.logError(
                "exception in sending note request",
                LogSource(LogUtils.className, LogUtils.lineNumber), LogType.NETWORK, LogUtils.threadName, LogSensitivity.NONSENSITIVE, e
            )
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * This is the same string as the ALARM_ID key in SendDueDateCommand and
         * SendCommandCommand, since all of them derive it from the same package name.
         */
        val EXTRA_VALUE_ALARM_ID = SendNoteCommand::class.java
            .getPackage().name + ".ALARM_ID"
        val EXTRA_VALUE_NOTE = SendNoteCommand::class.java
            .getPackage().name + ".NOTE"

        @JvmStatic
        fun prepareParameters(alarmId: String, note: String): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_NOTE, note)
            return parameters
        }

        /**
         * Delegates to the two-argument overload, then adds the nested command's class name and
         * extras under fixed literal keys. Both may be null.
         */
        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            note: String,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            val parameters: Bundle = prepareParameters(alarmId, note)
            parameters.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }
    }
}
