/*
 * Sends the stored auth token and a location string through the central REST client, then turns
 * the reply into a list of alarm strings for the caller. The constructor reads the location from
 * the intent extra that prepareParameters writes. doAndHandleHttpRequest runs the call under a
 * lock shared by all instances and keeps the parsed reply in alarmsResponse. postSuccess reads
 * that field afterwards and posts result code 0, with or without the alarm list.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralLocationEmptyResponse
import com.obrazo.reception.model.central.CentralLocationResponse
import com.obrazo.reception.util.LogUtils
import java.io.InputStreamReader
import java.io.Reader
import java.lang.reflect.Type

class ReportLocationCommand : HttpCommand {

    /**
     * Null when the intent carries no location extra; it is passed on to the request as it is.
     */
    private val location: String?

    private var alarmsResponse: CentralLocationResponse? = null

    constructor(context: Context?, intent: Intent) : super(context, intent) {
        location = intent.getStringExtra(EXTRA_VALUE_LOCATION)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // LOCK lives in the companion, so only one location report runs at a time across all
        // instances of this command.
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken

            // Fails before any network call when the token is null or empty, since
            // TextUtils.isEmpty treats both as empty.
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val restApiClient = CentralApiClient.getRestApiClient(context)

            // The authorization value is the token type and the token joined by one space, so type
            // "Bearer" and token "abc" give "Bearer abc".
            val response = restApiClient.reportLocation(
                String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken ),
                location,
                "")

            val `is` = response.body.`in`()

            val reader: Reader = InputStreamReader(`is`, Charsets.UTF_8)

            // Reads the whole body into a string so the same text can be parsed a second time if
            // the first shape does not match.
            val json = reader.buffered().readText()

            try {
                val type: Type = object : TypeToken<CentralLocationResponse>() {}.type
                alarmsResponse = CentralApiClient.getGson().fromJson(
                    json,
                    type
                )
            } catch (e: JsonSyntaxException) {

                // alarmsResponse is not assigned on this path, and the result of the fallback
                // parse below is not kept.
                LOG.logError(
                    "parse exception", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
                )

                // The body may be the empty-response shape instead
                CentralApiClient.getGson().fromJson(
                    json,
                    CentralLocationEmptyResponse::class.java
                )
            }
        }
    }

    override fun postSuccess() {

        val intent = Bundle()
        // A null reply, null data and an empty list all post code 0 with an empty bundle; only a
        // non-empty list adds EXTRA_ALARMS.
        if (alarmsResponse == null
            || alarmsResponse!!.data == null
            || alarmsResponse!!.data!!.isEmpty()) {

            LOG.logInfo(
                "report location, response.getAlarms size:0", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
            )

            postResult(0, intent)

        } else {

            LOG.logInfo(
                "report location, response.getAlarms size:" + alarmsResponse!!.data!!.size, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

            intent.putStringArrayList(
                EXTRA_ALARMS,
                alarmsResponse!!.data)

            postResult(0, intent)
        }
    }

    companion object {

        private val LOCK = Any()

        /**
         * Keys are prefixed with this class's package name, giving
         * "com.obrazo.reception.command.LOCATION" here.
         */
        val EXTRA_VALUE_LOCATION = ReportLocationCommand::class.java.getPackage().name + ".LOCATION"
        @JvmField
        val EXTRA_ALARMS = ReportLocationCommand::class.java.getPackage().name + ".EXTRA_ALARMS"

        /**
         * Starts from the base command's bundle and adds the location under the key the
         * constructor reads.
         */
        @JvmStatic fun prepareParameters(
            location: String?
        ): Bundle {

            val b = HttpCommand.prepareParameters()
            b.putString(
                EXTRA_VALUE_LOCATION,
                location
            )
            return b!!
        }
    }

}
