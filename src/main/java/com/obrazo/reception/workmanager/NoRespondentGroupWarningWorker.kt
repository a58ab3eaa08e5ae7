/*
 * Runs as a one-off background job that warns when the user is logged in but has no respondent
 * groups selected. It then enqueues a copy of itself so the warning repeats. Once the user is
 * logged out or has selected groups, it cancels every job under its tag, which ends the chain.
 * Unlike the connectivity worker, it writes no flag to user settings, and it always returns
 * success.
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
import java.util.concurrent.TimeUnit

class NoRespondentGroupWarningWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * One minute expressed in seconds (60), paired with the SECONDS unit below; pairing it with
     * another unit would change the wait.
     */
    private val additionalDelay: Long = TimeUnit.MINUTES.toSeconds(1)

    override suspend fun doWork(): Result {
        val userSettings = ObrazoCore.getInstance().userSettings

        // Both conditions must hold for the warning; being logged out alone leads to cancelling,
        // even when no groups are selected.
        if (userSettings.isLoginOn && !userSettings.isSelectedRespondentGroups) {
            SkyresponseLogger.logDebug("Triggering No Respondent Group Notification", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            AlarmNotificationService.showWarningMessage(applicationContext, applicationContext.getString(R.string.notification_no_respondent_group_warning))

            // A value of -1 disables repeating, so the warning shows just once; any other
            // configured value only enables the follow-up, which still waits additionalDelay.
            if (BusinessLogicRules.getNoRespondentGroupWarningDelay() != -1L) {
                val workRequest = OneTimeWorkRequest.Builder(NoRespondentGroupWarningWorker::class.java)
                        .addTag(noRespondentGroupWarningTag)
                        .setInitialDelay(additionalDelay, TimeUnit.SECONDS)
                        .build()
                WorkManager.getInstance(applicationContext).enqueue(workRequest)
                SkyresponseLogger.logDebug("Starting new worker with delay $additionalDelay", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            }
        } else {
            SkyresponseLogger.logDebug("Cancelling No Respondent Group Notification", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.PUSH, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            // Removes any pending follow-up under the tag, so the warning stops repeating until a
            // new job is enqueued.
            WorkManager.getInstance(applicationContext).cancelAllWorkByTag(noRespondentGroupWarningTag)
        }

        return Result.success()
    }

    companion object {
        /**
         * Tag put on each follow-up enqueued here, so cancelAllWorkByTag can find them.
         */
        const val noRespondentGroupWarningTag = "NO_RESPONDENT_GROUP_WARNING_TAG"
    }
}
