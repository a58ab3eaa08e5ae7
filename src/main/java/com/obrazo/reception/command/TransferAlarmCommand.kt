/*
 * Reads the alarm id, transfer option and comment from the intent, then, under GetAlarmsCommand's
 * lock, checks the auth token and posts the transfer form through a Retrofit adapter built for
 * this one call. prepareParameters writes the same three extras that the constructor reads back,
 * so callers build the command's bundle with it. A failed request throws out of
 * doAndHandleHttpRequest, and the returned response body is not read.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

import retrofit.RestAdapter
import retrofit.client.Response
import retrofit.converter.GsonConverter
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.Header
import retrofit.http.POST
import retrofit.http.Path

/**
 * Transfers an alarm to the chosen transfer option, with an optional comment.
 *
 * The transfer endpoint is not declared in CentralApiService; this command posts to
 * POST /api/alarms/{alarmId}/transfer with the option and comment as form fields ("Target",
 * "Comment", named like the other form posts), an assumed path.
 */
class TransferAlarmCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * Each value is read once, when the command is constructed, and is null when its extra is
     * absent.
     */
    private val alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
    private val target = intent.getStringExtra(EXTRA_VALUE_TARGET)
    private val comment = intent.getStringExtra(EXTRA_VALUE_COMMENT)

    /**
     * Declared inside the command, so only this class knows the endpoint; Retrofit turns each call
     * into a blocking form POST.
     */
    private interface TransferApiService {
        @POST("/api/alarms/{alarmId}/transfer")
        @FormUrlEncoded
        fun transferAlarm(
            @Header("Authorization") authHeader: String,
            @Path("alarmId") alarmId: String,
            @Field("Target") target: String?,
            @Field("Comment") comment: String?
        ): Response
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // Shares GetAlarmsCommand's lock, as the other alarm actions do.
        synchronized(GetAlarmsCommand.LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                // An empty or missing token stops the command here, before any adapter is built or
                // request sent.
                throw EmptyAuthTokenException()
            }
            // Built on every call from the stored server URL, so a changed URL applies to the next
            // transfer; the converter uses CentralApiClient's Gson.
            val service = RestAdapter.Builder()
                .setEndpoint(userSettings.serverUrl)
                .setConverter(GsonConverter(CentralApiClient.getGson()))
                .build()
                .create(TransferApiService::class.java)
            // For example, a token type of Bearer and a token abc give the header value "Bearer
            // abc".
            val authorization = String.format("%s %s", userSettings.authTokenType, authToken)
            // alarmId!! throws NullPointerException when no id extra was given, while target and
            // comment are passed on as they are, null included.
            service.transferAlarm(authorization, alarmId!!, target, comment)
        }
    }

    companion object {
        /**
         * Each key is the package name with the suffix appended directly, for example
         * com.obrazo.reception.commandTRANSFER_ALARM_ID.
         */
        val EXTRA_VALUE_ALARM_ID = TransferAlarmCommand::class.java.`package`.name + "TRANSFER_ALARM_ID"
        val EXTRA_VALUE_TARGET = TransferAlarmCommand::class.java.`package`.name + "TRANSFER_TARGET"
        val EXTRA_VALUE_COMMENT = TransferAlarmCommand::class.java.`package`.name + "TRANSFER_COMMENT"

        @JvmStatic
        fun prepareParameters(alarmId: String?, target: String?, comment: String?): Bundle {
            // Starts from HttpCommand's base bundle and adds the three extras under the keys the
            // constructor reads.
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_TARGET, target)
            parameters.putString(EXTRA_VALUE_COMMENT, comment)
            return parameters
        }
    }
}
