/*
 * Turns action intents into notification work: it keeps alarm notification records in step with
 * the system tray and shows or cancels message notifications. Callers start it through the
 * companion helpers, which set an action string and extras. onHandleIntent takes these intents one
 * at a time on the IntentService worker thread and branches on the action. For alarm actions,
 * BusinessLogicRules.isLegacyXmlAlarm() picks the store: the legacy Repository with
 * AlarmNotification records, or the injected AlarmsRepository, some of whose calls run inside
 * runBlocking. After records change, the group notification is rebuilt from the remaining
 * not-canceled records, and when exactly one is left it is offered again as a single notification.
 */
package com.obrazo.reception.notification

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.storage.Repository
import com.obrazo.reception.storage.database.greeendao.AlarmNotification
import com.obrazo.reception.util.LogUtils
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * KoinComponent is what lets inject() below resolve the AlarmsRepository from the Koin container.
 */
class AlarmNotificationService : IntentService(AlarmNotificationService::class.java.name), KoinComponent {

    /**
     * Lazy delegate: the AlarmsRepository is resolved on first access, which happens only on the
     * SDK path or in cancelAllNotifications.
     */
    private val alarmRepository by this.inject<AlarmsRepository>()
    private var LOG: SkyresponseLogger = SkyresponseLogger

    /**
     * Set in onCreate from the ObrazoCore singleton and dereferenced with !! everywhere, so
     * onCreate must run before any intent is handled.
     */
    private var repository: Repository? = null
    private var obrazoNotificationManager: ObrazoNotificationManager? = null

    init {
        // With redelivery on, an intent whose handling was cut short by process death is delivered
        // again, so each action here can run more than once for the same request.
        setIntentRedelivery(true)
    }

    override fun onCreate() {
        super.onCreate()
        LOG.logDebug("onCreate", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
        // Both collaborators are read once per service instance, not per intent.
        repository = ObrazoCore.getInstance().repository
        obrazoNotificationManager = ObrazoCore.getInstance().obrazoNotificationManager
    }

    override fun onDestroy() {
        super.onDestroy()
        LOG.logDebug("onDestroy", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
    }

    override fun onHandleIntent(intent: Intent?) {

        // A null intent is ignored without logging.
        if (intent == null) {
            return
        }

        LOG.logInfo("onHandleIntent,action:" + intent.action, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

        // Under instrumentation tests every action is dropped after the log line.
        if (ObrazoCore.getInstance().isRunningInstrumentationTest())
            return

        // In sleep mode every action, including message display, is dropped. The method returns
        // normally, so the intent is not retried later.
        if (ObrazoCore.getInstance().sleepMode == SleepMode.Sleep)
            return

        // Set only when records are removed or not-new alarms are canceled; adding notifications
        // for new alarms alone does not trigger the group rebuild at the end.
        var hasChanges = false

        if (TextUtils.equals(intent.action, UPDATE_NOTIFICATION_FOR_ALARMS)) {
            try {
                // Blocks the worker thread for one second before the repositories are read. An
                // interrupt only prints the stack trace, and processing goes on.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            if (BusinessLogicRules.isLegacyXmlAlarm()) {
                // The category array is spread into the varargs parameter; the SDK branch passes
                // its categories as a single argument instead.
                val newAlarmsWithoutNotifications = repository!!.getAlarmsWithTypesWithoutNotifications(*BusinessLogicRules.getNewAlarmsCategories())
                LOG.logInfo("newAlarmsWithoutNotifications, size:" + newAlarmsWithoutNotifications.size, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                for (alarm in newAlarmsWithoutNotifications) {
                    LOG.logInfo("newAlarmsWithoutNotifications, alarm server id:" + (alarm.serverId), LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }

                // Snapshot taken before new records are created, so the manager receives existing
                // and new notifications as separate lists.
                val alarmNotificationNotCanceled = repository!!.allNotCanceledAlarmNotifications
                // Stays null when there are no new alarms, and addNotificationForAlarms is then
                // called with null for the new list.
                var newAlarmNotifications: List<AlarmNotification>? = null
                if (!newAlarmsWithoutNotifications!!.isEmpty()) {
                    newAlarmNotifications = repository!!.createNotificationRecordsForAlarms(newAlarmsWithoutNotifications)
                }
                obrazoNotificationManager!!.addNotificationForAlarms(newAlarmNotifications, alarmNotificationNotCanceled)

                // Alarms that were deleted: each tray notification is canceled with true, and then
                // the records are removed in one call.
                val alarmNotificationForDeletedAlarms = repository!!.getAlarmNotificationForDeletedAlarms()
                if (!alarmNotificationForDeletedAlarms!!.isEmpty()) {
                    for (alarmNotification in alarmNotificationForDeletedAlarms) {
                        obrazoNotificationManager!!.cancelNotificationForAlarm(alarmNotification, true)
                    }
                    repository!!.removeAlarmNotifications(alarmNotificationForDeletedAlarms)
                    hasChanges = true
                }

                // Alarms no longer in a new category are canceled with false and their records
                // removed, in the same order as the deleted-alarm step.
                val alarmNotificationsForNotNewAlarms = repository!!.getAlarmNotificationForNotNewAlarms()
                if (alarmNotificationsForNotNewAlarms.size > 0) {
                    for (alarmNotification in alarmNotificationsForNotNewAlarms) {
                        obrazoNotificationManager!!.cancelNotificationForAlarm(alarmNotification, false)
                    }
                    repository!!.removeAlarmNotifications(alarmNotificationsForNotNewAlarms)
                    hasChanges = true
                }

                // Worked case: three not-canceled records, one removed as deleted.
                // updatedNotifications then has size 2, so only the group is refreshed. If two had
                // been removed, size 1 would also re-add the remaining one through the
                // single-notification call.
                if (hasChanges) {
                    val updatedNotifications = repository!!.allNotCanceledAlarmNotifications
                    obrazoNotificationManager!!.updateGroupNotification(updatedNotifications, false)
                    if (updatedNotifications.size == 1) {
                        obrazoNotificationManager!!.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(updatedNotifications[0], false)
                    }
                }
            }
            else {
             // Runs to completion before onHandleIntent returns, so intents are handled one at a
             // time. The captured hasChanges is only set from inside the block.
             runBlocking {

                    // SDK path: new-category alarms that have no notification yet.
                    val sdkNewAlarmsWithoutNotifications = alarmRepository.getAlarmsWithTypesWithoutNotifications(BusinessLogicRules.getNewSdkAlarmsCategories())
                    LOG.logInfo("UPDATE_NOTIFICATION_FOR_ALARMS, newAlarmsWithoutNotifications, size:" + sdkNewAlarmsWithoutNotifications.size, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                    for (alarm in sdkNewAlarmsWithoutNotifications) {
                        LOG.logInfo("newAlarmsWithoutNotifications, alarm server id:" + (alarm.alarmId), LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                    }

                    val alarmNotificationNotCanceled = alarmRepository.getAllNotCanceledAlarmNotifications()
                    LOG.logDebug("UPDATE_NOTIFICATION_FOR_ALARMS, alarmNotificationNotCanceled, size:" + alarmNotificationNotCanceled.size, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                    
                    // Tray notifications are added first, and only afterwards are the alarms
                    // marked through updateAlarmNotifications with true.
                    obrazoNotificationManager!!.addNotificationForSdkAlarms(sdkNewAlarmsWithoutNotifications, alarmNotificationNotCanceled)

                    alarmRepository.updateAlarmNotifications(sdkNewAlarmsWithoutNotifications, true)

                    // In this branch the not-new alarms only have their tray notifications
                    // canceled with false; no records are removed.
                    val alarmNotificationsForNotNewAlarms = alarmRepository.getAlarmNotificationsForNotNewAlarms()
                    if (alarmNotificationsForNotNewAlarms.isNotEmpty()) {
                        for (alarmNotification in alarmNotificationsForNotNewAlarms) {
                            obrazoNotificationManager!!.cancelNotificationForSdkAlarm(alarmNotification, false)
                        }
                        hasChanges = true
                    }

                    // Here hasChanges can only come from the not-new step above, so the rebuild
                    // reads the store after the step-127 update.
                    if (hasChanges) {
                        val updatedNotifications = alarmRepository.getAllNotCanceledAlarmNotifications()
                        obrazoNotificationManager!!.updateGroupSdkNotification(updatedNotifications, false)
                        if (updatedNotifications.size == 1) {
                            obrazoNotificationManager!!.addNotificationForSdkAlarmIfThereAreNotOtherActiveSdkAlarmNotifications(updatedNotifications[0], false)
                        }
                    }
                }   
            }
        } else if (TextUtils.equals(intent.action, CANCEL_NOTIFICATION_FOR_ALARM)) {
            // -1 is the default when the extra is missing; any negative id skips the whole action.
            val alarmId = intent.getLongExtra(ALARM_ID, -1)
            if (alarmId >= 0) {
                if (BusinessLogicRules.isLegacyXmlAlarm()) {
                    val alarmNotification = repository!!.getAlarmNotificationByAlarmId(alarmId)
                    // A record already marked canceled ends the intent early, so neither the tray
                    // nor the group is touched.
                    if (alarmNotification != null && alarmNotification.canceled) {
                        return
                    }
                    // A fresh object carrying only alarmId and canceled=true is handed to
                    // updateAlarmNotification; which stored fields it changes is up to the
                    // repository.
                    val alarmNotificationCanceled = AlarmNotification()
                    alarmNotificationCanceled.alarmId = alarmId
                    alarmNotificationCanceled.canceled = true
                    repository!!.updateAlarmNotification(alarmNotificationCanceled)
                    // The flag defaults to true, so an intent without the extra also removes the
                    // notification from the tray.
                    if (intent.getBooleanExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, true)) {
                        // Read back after the update, so the manager gets the stored record rather
                        // than the partial object built above.
                        val notificationToCancel = repository!!.getAlarmNotificationByAlarmId(alarmId)
                        if (notificationToCancel != null) {
                            obrazoNotificationManager!!.cancelNotificationForAlarm(notificationToCancel, true)
                        }
                    }
                    // The group is rebuilt whether or not the tray cancel ran, and a sole
                    // remaining notification is offered again as a single one.
                    val updatedNotifications = repository!!.allNotCanceledAlarmNotifications
                    obrazoNotificationManager!!.updateGroupNotification(updatedNotifications, false)
                    if (updatedNotifications.size == 1) {
                        obrazoNotificationManager!!.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(updatedNotifications[0], false)
                    }
                }
                else {
                    cancelNotification(intent, alarmId)
                }
            }
        } else if (TextUtils.equals(intent.action, CANCEL_NOTIFICATION_FOR_ALARM_LIST)) {
            // The list is written as a Serializable ArrayList by cancelGroupAlarmsNotification and
            // read back with the same type here.
            val alarmsIdList = intent.getSerializableExtra(ALARMS_ID_LIST) as ArrayList<Long>
            if (!alarmsIdList.isEmpty()) {
                if (BusinessLogicRules.isLegacyXmlAlarm()) {
                    val alarmNotificationCanceledList = ArrayList<AlarmNotification>()
                    for (alarmId in alarmsIdList) {
                        val alarmNotification = AlarmNotification()
                        alarmNotification.alarmId = alarmId
                        alarmNotification.canceled = true
                        alarmNotificationCanceledList.add(alarmNotification)
                        LOG.logInfo("cancel alarm notification with id:" + alarmId, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                    }
                    // All cancel flags are written in one list update before any tray cancel.
                    repository!!.updateAlarmNotificationList(alarmNotificationCanceledList)
                    // Unlike the single-id action, the group is rebuilt only when the tray cancel
                    // is requested; with the flag false, only records change.
                    if (intent.getBooleanExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, true)) {
                        for (alarmId in alarmsIdList) {
                            LOG.logInfo("alarm need cancel from system tray, alarmId:" + alarmId, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                            obrazoNotificationManager!!.cancelNotificationForAlarm(repository!!.getAlarmNotificationByAlarmId(alarmId), true)
                        }
                        val updatedNotifications = repository!!.allNotCanceledAlarmNotifications
                        obrazoNotificationManager!!.updateGroupNotification(updatedNotifications, false)
                        if (updatedNotifications.size == 1) {
                            obrazoNotificationManager!!.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(updatedNotifications[0], false)
                        }
                    }
                }
                else {
                    // Each id goes through cancelNotification on its own, so the group is rebuilt
                    // once per id. For example, three ids give three rebuilds.
                    for (alarmId in alarmsIdList) {
                        cancelNotification(intent, alarmId)
                    }
                }
            }
        } else if (TextUtils.equals(intent.action, CANCEL_ALL_NOTIFICATIONS)) {
            cancelAllNotifications()
        } else if (TextUtils.equals(intent.action, SHOW_MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            obrazoNotificationManager!!.showMessage(message, false)
        } else if (TextUtils.equals(intent.action, SHOW_AUTH_ERROR_MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            obrazoNotificationManager!!.showAuthErrorMessage(message)
        } else if (TextUtils.equals(intent.action, SHOW_HIGH_WARNING_MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            obrazoNotificationManager!!.showHighWarningMessage(message)
        } else if (TextUtils.equals(intent.action, CANCEL_HIGH_WARNING_MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            obrazoNotificationManager!!.cancelHighWarningMessage(message)
        } else if (TextUtils.equals(intent.action, SHOW_WARNING_MESSAGE)) {
            val message = intent.getStringExtra(MESSAGE)
            obrazoNotificationManager!!.showWarningMessage(message)
        }
    }

    /**
     * SDK cancel for one alarm. An unknown id, or an alarm whose cancelNotification is false, does
     * nothing: no record update, no tray change, no group rebuild.
     */
    private fun cancelNotification(intent: Intent, alarmId: Long) {

        // Called outside runBlocking, unlike the update below.
        val alarm = alarmRepository.getAlarmById(alarmId)

        alarm?.let {
            if (it.cancelNotification) {
                LOG.logInfo("onHandleIntent,CANCEL_NOTIFICATION_FOR_ALARM: ${it.cancelNotification}", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

                // persist the cancellation for this alarm
                runBlocking {
                    // Awaited: the tray cancel and the query of not-canceled notifications
                    // below run after this update.
                    alarmRepository.updateAlarmNotificationByAlarmId(it.alarmId, true)
                }

                // Defaults to true when the extra is absent, as in the legacy path.
                if (intent.getBooleanExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, true)) {
                    obrazoNotificationManager!!.cancelNotificationForSdkAlarm(it, true)
                }

                // Read after the awaited update, so the alarm just canceled is not in this list.
                // If exactly one notification remains, it is shown again on its own.
                val updatedNotifications = alarmRepository.getAllNotCanceledAlarmNotifications()
                obrazoNotificationManager!!.updateGroupSdkNotification(updatedNotifications, false)
                if (updatedNotifications.size == 1) {
                    obrazoNotificationManager!!.addNotificationForSdkAlarmIfThereAreNotOtherActiveSdkAlarmNotifications(updatedNotifications[0], false)
                }
            }
        }
    }


    /**
     * Marks records in the legacy repository, and also in the shared repository when
     * isLegacyXmlAlarm() is false. All system
     * notifications are cleared even when no records are left to mark.
     */
    private fun cancelAllNotifications() {
        // The legacy records are always marked, even when isLegacyXmlAlarm() is true.
        val notifications = repository!!.allNotCanceledAlarmNotifications
        if (notifications.size > 0) {
            val alarmNotifications = ArrayList<AlarmNotification>()
            for (alarmNotification in notifications) {
                // The fetched records are changed in place and then written back as one list.
                alarmNotification.canceled = true
                alarmNotifications.add(alarmNotification!!)
            }
            if (alarmNotifications.size > 0) {
                repository!!.updateAlarmNotificationList(alarmNotifications)
            }
        }
        if (!BusinessLogicRules.isLegacyXmlAlarm()) {
            runBlocking {
                // One update call per not-canceled SDK notification, in the order the repository
                // returns them.
                for (sdkNotification in alarmRepository.getAllNotCanceledAlarmNotifications()) {
                    alarmRepository.updateAlarmNotificationByAlarmId(sdkNotification.alarmId, true)
                }
            }
        }
        // Runs last, after both stores are marked, and clears all of the manager's system
        // notifications even when nothing was marked.
        obrazoNotificationManager!!.cancelAllNotifications()
    }

    /**
     * Returning null means clients cannot bind; the service is used only through startService.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Every action and extra key is the class name plus a suffix, so the keys cannot clash with
     * another component's action strings.
     */
    companion object {
        /**
         * Exposed as static fields on the class for Java code; the other keys stay private to this
         * class.
         */
        @JvmField
        val ALARM_ID = AlarmNotificationService::class.java.name + ".ALARM_ID"
        @JvmField
        val ALARMS_ID_LIST = AlarmNotificationService::class.java.name + ".ALARMS_ID_LIST"
        private val MESSAGE = AlarmNotificationService::class.java.name + ".MESSAGE"

        /**
         * Action strings compared in onHandleIntent with TextUtils.equals; an unmatched action
         * does nothing.
         */
        private val UPDATE_NOTIFICATION_FOR_ALARMS = AlarmNotificationService::class.java.name + ".UPDATE_NOTIFICATION_FOR_ALARMS"
        private val CANCEL_NOTIFICATION_FOR_ALARM = AlarmNotificationService::class.java.name + ".CANCEL_NOTIFICATION_FOR_ALARM"
        private val CANCEL_NOTIFICATION_FOR_ALARM_LIST = AlarmNotificationService::class.java.name + ".CANCEL_NOTIFICATION_FOR_ALARM_LIST"
        private val CANCEL_ALL_NOTIFICATIONS = AlarmNotificationService::class.java.name + ".CANCEL_ALL_NOTIFICATIONS"
        private val ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY = AlarmNotificationService::class.java.name + ".ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY"

        private val SHOW_MESSAGE = AlarmNotificationService::class.java.name + ".SHOW_MESSAGE"
        private val SHOW_AUTH_ERROR_MESSAGE = AlarmNotificationService::class.java.name + ".SHOW_AUTH_ERROR_MESSAGE"
        private val SHOW_HIGH_WARNING_MESSAGE = AlarmNotificationService::class.java.name + ".SHOW_HIGH_WARNING_MESSAGE"
        private val CANCEL_HIGH_WARNING_MESSAGE = AlarmNotificationService::class.java.name + ".CANCEL_HIGH_WARNING_MESSAGE"
        private val SHOW_WARNING_MESSAGE = AlarmNotificationService::class.java.name + ".SHOW_WARNING_MESSAGE"

        @JvmStatic
        fun updateAlarmNotifications(context: Context) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = UPDATE_NOTIFICATION_FOR_ALARMS
            context.startService(intent)
        }

        /**
         * message may be null; it is passed as-is to the manager's show call.
         */
        fun showMessage(context: Context, message: String?) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = SHOW_MESSAGE
            intent.putExtra(MESSAGE, message)
            context.startService(intent)
        }

        fun showAuthErrorMessage(context: Context, message: String?) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = SHOW_AUTH_ERROR_MESSAGE
            intent.putExtra(MESSAGE, message)
            context.startService(intent)
        }

        @JvmStatic
        fun cancelHighWarningNotification(context: Context, message: String?) {
            val intent = Intent(context, AlarmNotificationService::class.java)
                    intent.action = CANCEL_HIGH_WARNING_MESSAGE
                    intent.putExtra(MESSAGE, message)
            context.startService(intent)
        }

        fun showWarningMessage(context: Context, message: String?) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = SHOW_WARNING_MESSAGE
            intent.putExtra(MESSAGE, message)
            context.startService(intent)
        }

        @JvmStatic
        fun cancelAlarmNotification(context: Context, alarmId: Long, needCancelFromSystemTray: Boolean) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = CANCEL_NOTIFICATION_FOR_ALARM
            intent.putExtra(ALARM_ID, alarmId)
            intent.putExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, needCancelFromSystemTray)
            context.startService(intent)
        }

        @JvmStatic
        fun cancelGroupAlarmsNotification(context: Context, alarmIdsList: ArrayList<Long>, needCancelFromSystemTray: Boolean) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = CANCEL_NOTIFICATION_FOR_ALARM_LIST
            intent.putExtra(ALARMS_ID_LIST, alarmIdsList)
            intent.putExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, needCancelFromSystemTray)
            context.startService(intent)
        }

        @JvmStatic
        fun cancelAllAlarmNotifications(context: Context) {
            val intent = Intent(context, AlarmNotificationService::class.java)
            intent.action = CANCEL_ALL_NOTIFICATIONS
            context.startService(intent)
        }
    }
}
