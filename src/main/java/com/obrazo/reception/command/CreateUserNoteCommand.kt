/*
 * Sends a note about an alarm's user to the central server. prepareParameters packs the alarm id,
 * the note text and the note type into a bundle, and the constructor reads them back from the
 * intent. doAndHandleHttpRequest checks the auth token and looks up the alarm locally by its
 * server id to get the user's server id. It then posts the note. Unlike the alarm commands in this
 * package, it takes no lock.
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
import com.obrazo.reception.model.central.CentralUserNoteDetails
import com.obrazo.reception.util.LogUtils

import retrofit.RetrofitError

class CreateUserNoteCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val alarmId = intent.getStringExtra(EXTRA_PARAM_ALARM_ID)
    /**
     * The note extra is required. If it is absent, the non-null assertion throws while the command
     * is being constructed.
     */
    private val note = intent.getStringExtra(EXTRA_PARAM_NOTE)!!
    /**
     * Defaults to 0 when the extra is absent.
     */
    private val noteType = intent.getIntExtra(EXTRA_PARAM_NOTE_TYPE, 0)

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val authorization = String.format(
            "%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken
        )
        val centralApiClient = CentralApiClient.getRestApiClient(context)
        // The local alarm supplies the server user id. This lookup runs outside the try block, so
        // any failure here propagates without being converted.
        val alarm = ObrazoCore.getInstance().repository.getAlarmByServerId(alarmId)
        val serverUserId = alarm.user.serverUserId
        try {
            centralApiClient.createUserNote(
                authorization, serverUserId,
                CentralUserNoteDetails(alarmId, note, noteType)
            )
        } catch (e: RetrofitError) {
            // Network and HTTP failures are rethrown unchanged, so callers still receive them as
            // RetrofitError.
            throw e
        } catch (e: Exception) {
            // Any other failure of the call is logged as a non-sensitive network error and then
            // surfaced as ParseErrorOfResponseException.
            LOG.logError(
                "exception in create user note command", LogSource(LogUtils.className,LogUtils.lineNumber),
                LogType.NETWORK, LogUtils.threadName, LogSensitivity.NONSENSITIVE, e
            )
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * Each key is prefixed with the fully qualified class name, so it matches only what
         * prepareParameters writes.
         */
        private val EXTRA_PARAM_ALARM_ID =
            CreateUserNoteCommand::class.java.name + ".extra.ALARM_ID"
        private val EXTRA_PARAM_NOTE = CreateUserNoteCommand::class.java.name + ".extra.NOTE"
        private val EXTRA_PARAM_NOTE_TYPE = CreateUserNoteCommand::class.java.name + ".extra.NOTE_TYPE"
        @JvmStatic
        fun prepareParameters(alarmId: String?, note: String, noteType: Int): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_PARAM_ALARM_ID, alarmId)
            parameters.putString(EXTRA_PARAM_NOTE, note)
            parameters.putInt(EXTRA_PARAM_NOTE_TYPE, noteType)
            return parameters
        }
    }
}
