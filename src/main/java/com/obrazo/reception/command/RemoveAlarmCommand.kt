package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.storage.Repository

import commandexecutorservice.Command

/**
 * Removes one alarm from the local store (a "removealarm" push) and refreshes the alarm
 * notifications, so the removed alarm's notification is withdrawn.
 */
class RemoveAlarmCommand(context: Context, intent: Intent) : Command(context, intent) {

    private val repository: Repository = ObrazoCore.getInstance().repository
    private val alarmId: String? = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)

    override fun doWork() {
        // Shares GetAlarmsCommand's lock, so a removal cannot interleave with alarm fetches and
        // push updates.
        synchronized(GetAlarmsCommand.LOCK) {
            repository.removeAlarm(alarmId)
            AlarmNotificationService.updateAlarmNotifications(context)
        }
        postResult(0, null)
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID = RemoveAlarmCommand::class.java.`package`.name + "EXTRA_VALUE_ALARM_ID"

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle {
            val parameters = Command.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return parameters
        }

        /**
         * Adds the nested-command extras alongside the alarm id, under the command executor's
         * extra keys.
         */
        @JvmStatic
        fun prepareParameters(
            alarmId: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?,
            cancelTheSameRequest: Boolean
        ): Bundle {
            val parameters = prepareParameters(alarmId)
            parameters.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            parameters.putBoolean(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST",
                cancelTheSameRequest
            )
            return parameters
        }
    }
}
