/*
 * Runs as a one-off background job that checks connectivity. While the device is offline, it shows
 * a no-connection warning notification and enqueues a copy of itself under the shared tag, so the
 * warning repeats as a chain. Once the device is back online, it cancels every queued job with
 * that tag, which ends the chain, and clears the warning-active flag in user settings. It always
 * returns success, so WorkManager never retries it on its own.
 */
package com.obrazo.reception.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.NetworkHelper
import java.util.concurrent.TimeUnit

class NoInternetWarningWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * Five minutes expressed in milliseconds (300000), which matches the MILLISECONDS unit passed
     * to setInitialDelay below.
     */
    private val additionalDelay: Long = TimeUnit.MINUTES.toMillis(5)

    override suspend fun doWork(): Result {
        if (!NetworkHelper.isConnected(applicationContext)) {
            SkyresponseLogger.logDebug("Triggering No Internet Notification", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            AlarmNotificationService.showWarningMessage(applicationContext, applicationContext.getString(R.string.notification_error_no_connection))

            // A configured delay of -1 turns off repeating, so the warning shows once and no
            // follow-up is enqueued. Here the configured value is only compared; the follow-up
            // still waits additionalDelay.
            if (BusinessLogicRules.getNetworkWarningDelay() != -1L) {
                val workRequest = OneTimeWorkRequest.Builder(NoInternetWarningWorker::class.java)
                        .addTag(noInternetWarningTag)
                        .setInitialDelay(additionalDelay, TimeUnit.MILLISECONDS)
                        .build()
                WorkManager.getInstance(applicationContext).enqueue(workRequest)
                // The flag is set only when a follow-up job has been enqueued; with repeating
                // turned off it is left unchanged.
                ObrazoCore.getInstance().userSettings.saveNotificationWarningActive(true)
                SkyresponseLogger.logDebug("Starting new worker with delay $additionalDelay", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            }
        } else {
            SkyresponseLogger.logDebug("Cancelling No Internet Notification", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            // Cancelling by tag removes any pending follow-up, which stops the chain; this job
            // still finishes and returns success.
            WorkManager.getInstance(applicationContext).cancelAllWorkByTag(noInternetWarningTag)
            ObrazoCore.getInstance().userSettings.saveNotificationWarningActive(false)
        }

        return Result.success()
    }

    companion object {
        /**
         * Tag put on the follow-ups enqueued here; cancelAllWorkByTag uses it to find them.
         */
        const val noInternetWarningTag = "NO_INTERNET_WARNING_TAG"
    }
}
