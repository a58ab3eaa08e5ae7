package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.storage.Repository

import commandexecutorservice.Command

/**
 * Applies a "reminder" push to the stored alarm: a new level and sound, and its notification
 * records dropped so the alarm is notified again. An alarm not stored yet is fetched with the full
 * alarm list instead, as the SDK path does.
 */
class RemindAlarmCommand(context: Context, intent: Intent) : Command(context, intent) {

    private val repository: Repository = ObrazoCore.getInstance().repository
    private val alarmId: String? = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
    private val level: Int? =
        if (intent.hasExtra(EXTRA_VALUE_LEVEL)) intent.getIntExtra(EXTRA_VALUE_LEVEL, 0) else null
    private val useSound: String? = intent.getStringExtra(EXTRA_VALUE_USE_SOUND)

    override fun doWork() {
        val reminded: Boolean
        // Shares GetAlarmsCommand's lock, so a reminder cannot interleave with alarm fetches and
        // push updates.
        synchronized(GetAlarmsCommand.LOCK) {
            reminded = repository.remindAlarm(alarmId, level, useSound)
            if (reminded) {
                AlarmNotificationService.updateAlarmNotifications(context)
            }
        }
        if (!reminded) {
            ObrazoCore.getInstance().serviceHelper.getRequest(GetAlarmsCommand::class.java.name)
        }
        postResult(0, null)
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID = RemindAlarmCommand::class.java.`package`.name + "EXTRA_VALUE_REMIND_ALARM_ID"
        val EXTRA_VALUE_LEVEL = RemindAlarmCommand::class.java.`package`.name + "EXTRA_VALUE_REMIND_LEVEL"
        val EXTRA_VALUE_USE_SOUND = RemindAlarmCommand::class.java.`package`.name + "EXTRA_VALUE_REMIND_USE_SOUND"

        /**
         * A null level or sound keeps the stored value.
         */
        @JvmStatic
        fun prepareParameters(alarmId: String?, level: Int?, useSound: String?): Bundle {
            val parameters = Command.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            if (level != null) {
                parameters.putInt(EXTRA_VALUE_LEVEL, level)
            }
            parameters.putString(EXTRA_VALUE_USE_SOUND, useSound)
            return parameters
        }
    }
}
