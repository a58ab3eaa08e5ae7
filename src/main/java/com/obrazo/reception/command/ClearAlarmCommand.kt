/*
 * Deactivates one alarm on the central server and then marks it as AlarmDeactivated in the local
 * repository. The alarm id reaches the command through the intent under EXTRA_VALUE_ALARM_ID,
 * which prepareParameters writes. The second overload also stores a nested command class name and
 * its extras. The server call and the local update both run while GetAlarmsCommand.LOCK is held,
 * so they cannot interleave with other code that synchronizes on that object.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.AlarmCategory
import com.obrazo.reception.storage.Repository

class ClearAlarmCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val repository: Repository = ObrazoCore.getInstance().repository
    private val alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(GetAlarmsCommand.LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val apiClient = CentralApiClient.getRestApiClient(context)
            // The header value is the token type, a space, then the token; for example, type
            // "Bearer" and token "abc" give "Bearer abc".
            val authorization = String.format(
                "%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken
            )
            // If the alarm id extra is missing, the non-null assertion throws before any request
            // is sent. The repository is updated only if this call returns without throwing.
            apiClient.deactivateAlarm(authorization, alarmId!!)
            repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmDeactivated)
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID = ClearAlarmCommand::class.java.`package`.name + "ALARM_ID"

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Starts from the single-argument overload, so the base parameters and the alarm id
            // are already in place before the nested command entries are added.
            val parameters = prepareParameters(alarmId)
            parameters.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }
    }
}
