/*
 * Acts as one link in a chain of push consumers: it turns the "message" entry of a Firebase
 * message's data into a Push and dispatches it by command to one of ten command-specific
 * consumers. The dispatch table is built once per instance, and every consumer in it is created
 * eagerly from the constructor's context, ServiceHelper and Handler. Parsing goes through Gson
 * with upper camel case field names and a custom Date adapter.
 */
package com.obrazo.reception.push.consumer.skyresponse.base

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.api.JsonDateTypeAdapter
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.AbstractPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.AccountRevokedPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.AlarmPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.DisplaySleepPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.DisplayWakePushConsumer
import com.obrazo.reception.push.consumer.skyresponse.ErrorReportPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.LogInOODPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.MessagePushConsumer
import com.obrazo.reception.push.consumer.skyresponse.PingPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.ReminderPushConsumer
import com.obrazo.reception.push.consumer.skyresponse.RemoveAlarmPushConsumer
import com.obrazo.reception.util.LogUtils
import commandexecutorservice.ServiceHelper
import java.util.Date
import java.util.Locale

/**
 * The next consumer goes to AbstractPushConsumer; the other constructor arguments only feed the
 * consumers created for the dispatch table.
 */
class SkyresponsePushConsumer(next: AbstractPushConsumer?, context: Context, serviceHelper: ServiceHelper, handler: Handler) :
    AbstractPushConsumer(next) {

    // Keyed by the lowercased push command
    private val consumers: Map<String, SkyresponsePushConsumerInterface> = mapOf(
        "ACCOUNTREVOKED".lowercase(Locale.getDefault()) to AccountRevokedPushConsumer(context, serviceHelper, handler),
        "alarm".lowercase(Locale.getDefault()) to AlarmPushConsumer(serviceHelper, handler),
        "DISPLAY_SLEEP".lowercase(Locale.getDefault()) to DisplaySleepPushConsumer(context, handler, serviceHelper),
        "DISPLAY_WAKE".lowercase(Locale.getDefault()) to DisplayWakePushConsumer(context, handler, serviceHelper),
        "errorreport".lowercase(Locale.getDefault()) to ErrorReportPushConsumer(context, serviceHelper),
        "LOGGEDINONOTHERDEVICE".lowercase(Locale.getDefault()) to LogInOODPushConsumer(context, serviceHelper, handler),
        "message".lowercase(Locale.getDefault()) to MessagePushConsumer(context, serviceHelper, handler),
        "PING".lowercase(Locale.getDefault()) to PingPushConsumer(serviceHelper),
        "reminder".lowercase(Locale.getDefault()) to ReminderPushConsumer(serviceHelper),
        "removealarm".lowercase(Locale.getDefault()) to RemoveAlarmPushConsumer(serviceHelper, handler)
    )

    /**
     * Returns false only when no Push could be parsed from the message data. Once a Push exists it
     * returns true, even if its command matches no table entry.
     */
    override fun doConsume(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data
        convertPushFromData(data[PUSH_SERVICE_MESSAGE_KEY])?.let { push ->
            SkyresponseLogger.logInfo(
                "doConsume push:" + push,
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.PUSH,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )
            // The table keys and this key are both lowercased with the device locale, so
            // "REMOVEALARM" and "RemoveAlarm" both reach the "removealarm" entry. A null command
            // gives a null key, and then no consumer runs.
            val key = push.command?.lowercase(Locale.getDefault())
            consumers[key]?.consume(push)
            return true
        }?: return false
    }

    /**
     * Yields null for a null or empty string and for malformed JSON. A new Gson instance is built
     * on every call.
     */
    private fun convertPushFromData(message: String?): Push? {
        if (!TextUtils.isEmpty(message)) {
            val builder = GsonBuilder()
            // Upper camel case maps a JSON key such as "Command" onto the Push property command.
            builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            val gson = builder.registerTypeAdapter(Date::class.java, JsonDateTypeAdapter()).create()
            try {
                return gson.fromJson(message, Push::class.java)
            } catch (e: JsonSyntaxException) {
                SkyresponseLogger.logError(
                    "JsonSyntaxException: ${e.message}",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.PUSH,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                    e
                )
            }
        }
        return null
    }

    companion object {
        /**
         * Key in RemoteMessage.data whose value holds the JSON-encoded Push.
         */
        private const val PUSH_SERVICE_MESSAGE_KEY = "message"
    }
}
