/*
 * Downloads the notes attached to one alarm for that alarm's user and saves them against the
 * alarm. prepareParameters packs the alarm id and note type into a bundle, and the constructor
 * unpacks them. doAndHandleHttpRequest looks up the user from the locally stored alarm before
 * calling the central API. Network failures pass through unchanged, while any other failure during
 * the call is logged and reported as a parse error.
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
import com.obrazo.reception.model.central.CentralUserNote
import com.obrazo.reception.util.LogUtils
import kotlin.jvm.JvmStatic
import retrofit.RetrofitError

class GetUserNotesCommand internal constructor(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    private val alarmId: String
    private val noteType: Int

    init {
        // A missing alarm-id extra throws here, at construction, while a missing note type
        // silently becomes 0.
        alarmId = intent.getStringExtra(EXTRA_PARAM_ALARM_ID)!!
        noteType = intent.getIntExtra(EXTRA_PARAM_NOTE_TYPE, 0)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiService = CentralApiClient.getRestApiClient(context)
        val token = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            authToken
        )
        // The alarm must already be in the local repository, because the server user id is taken
        // from the alarm's user rather than passed in.
        val serverUserId: String =
            ObrazoCore.getInstance().repository.getAlarmByServerId(alarmId).user.serverUserId
        var userNotes: ArrayList<CentralUserNote>
        try {
            userNotes = centralApiService.getUserNotes(
                token,
                serverUserId,
                alarmId,
                1,
                10000,
                noteType
            )
        } catch (e: RetrofitError) {
            throw e
        } catch (e: Exception) {
            LOG.logError(
                "exception in get user notes command",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.NETWORK,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
                e
            )
            throw ParseErrorOfResponseException()
        }
        // This line is reached only when the request succeeded, so a failed call leaves the stored
        // notes untouched.
        repository.saveUserNotesForAlarm(alarmId, userNotes)
    }

    companion object {
        private val EXTRA_PARAM_ALARM_ID = GetUserNotesCommand::class.java.name + ".extra.ALARM_ID"
        private val EXTRA_PARAM_NOTE_TYPE =
            GetUserNotesCommand::class.java.name + ".extra.NOTE_TYPE"
        @JvmStatic fun prepareParameters(alarmId: String?, noteType: Int): Bundle {
            val b = prepareParameters()
            b.putString(EXTRA_PARAM_ALARM_ID, alarmId)
            b.putInt(EXTRA_PARAM_NOTE_TYPE, noteType)
            return b
        }
    }
}
