/*
 * Reports to the central REST service that a push message was delivered. The report carries the
 * alarm and external ids, the last known device coordinates, an app identifier and device info.
 * The constructor takes the required push id and the optional ids from intent extras.
 * doAndHandleHttpRequest checks for an interrupt and an auth token, sends the report, and then may
 * clear the stored device position once it has aged. Errors leave as RetrofitError or
 * ParseErrorOfResponseException, and the companion builds the matching extras bundle, optionally
 * with a nested command.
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
import com.obrazo.reception.model.central.CentralDeliveryReportsRequest
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils
import java.util.concurrent.TimeUnit
import retrofit.RetrofitError

class SendPushDeliveryConfirmationCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val pushId: String
    private val alarmId: String?
    private val externalId: String?

    init {
        // Only the push id is required, and !! throws NullPointerException during construction if
        // it is missing. Absent alarm or external ids stay null and are sent in the report as
        // null.
        pushId = intent.getStringExtra(EXTRA_VALUE_PUSH_ID)!!
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        externalId = intent.getStringExtra(EXTRA_VALUE_EXTERNAL_ID)
    }

    override fun doAndHandleHttpRequest() {
        // An interrupt that arrives before the request makes the method return without sending
        // anything or touching the stored position.
        if (Thread.currentThread().isInterrupted()) {
            LOG.logDebug(
                "early return at once",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )
            return
        }
        val userSettings = ObrazoCore.getInstance().getUserSettings()
        val authToken = userSettings.getAuthToken()
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralService = CentralApiClient.getRestApiClient(context)
        val authTokenFull =
            java.lang.String.format(
                "%s %s",
                ObrazoCore.getInstance().getUserSettings().getAuthTokenType(),
                authToken
            )
        // The position is read once, so the report's coordinates and the later age check use the
        // same snapshot. A null position gives null latitude and longitude.
        val lastDevicePosition = userSettings.getLastDevicePosition()
        try {
            // Package name and a fixed build string, joined by a space.
            val appNameFull: String = java.lang.String.format(
                "%s %s",
                ObrazoCore.getInstance().getContext().getPackageName(), "3.6.0-prod6"
            )
            val postReportPayloadObject = CentralDeliveryReportsRequest(
                pushId,
                externalId,
                alarmId,
                if (lastDevicePosition != null) lastDevicePosition.first!!.latitude else null,
                if (lastDevicePosition != null) lastDevicePosition.first!!.longitude else null,
                appNameFull,
                Utils.getDeviceInfo(context)
            )
            centralService.pushDeliveryReport(authTokenFull, postReportPayloadObject)

            // The stored position is cleared once it is older than 15 minutes
            if (lastDevicePosition != null) {
                // Reached only after the report call returned without throwing. The test is
                // strict: a position stamped 1,000,000 ms is cleared when now is 1,900,001 (age
                // 900,001 > 900,000), but kept when now is 1,900,000.
                val time = System.currentTimeMillis()
                if (time - lastDevicePosition.second!! > TimeUnit.MINUTES.toMillis(15L)) {
                    userSettings.clearLastDevicePosition(lastDevicePosition.second!!, false)
                }
            }
            LOG.logDebug(
                "after pushDeliveryReportCommand",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.PUSH,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )
        } catch (error: RetrofitError) {
            // Retrofit failures pass through to the caller without being logged here.
            throw error
        } catch (e: Exception) {
            // Every other failure is printed and replaced by ParseErrorOfResponseException, so the
            // stored position is left as it was.
            e.printStackTrace()
            throw ParseErrorOfResponseException()
        }
        // This check runs after the report has already been sent, so an interrupt here only adds a
        // debug line; the method ends either way.
        if (Thread.currentThread().isInterrupted()) {
            LOG.logDebug(
                "early return because thread is interrupted",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )
            return
        }
    }

    companion object {
        private val OK = "ok"

        private const val METHOD = "pushdeliveryreport"
        val EXTRA_VALUE_PUSH_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".PUSH_ID"
        val EXTRA_VALUE_ALARM_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".ALARM_ID"
        val EXTRA_VALUE_EXTERNAL_ID =
            SendPushDeliveryConfirmationCommand::class.java.getPackage().getName() + ".EXTERNAL_ID"

        @JvmStatic
        fun prepareParameters(pushId: String?, alarmId: String?, externalId: String?): Bundle {
            // All three values are nullable here, but a null pushId makes the constructor's !!
            // throw when a command is built from this bundle.
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_PUSH_ID, pushId)
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_EXTERNAL_ID, externalId)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(
            pushId: String?,
            alarmId: String?,
            externalId: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Adds the nested command class name and its extras under fixed keys on top of the
            // three-id bundle.
            val bundle = prepareParameters(pushId, alarmId, externalId)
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
