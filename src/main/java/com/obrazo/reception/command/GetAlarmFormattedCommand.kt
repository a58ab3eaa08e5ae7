/*
 * Fetches one alarm's details from the formatted-alarm endpoint, using the locale from
 * BusinessLogicRules, and saves them through the repository. The alarm id comes from the intent
 * under EXTRA_VALUE_ALARM_ID, which prepareParameters sets. Its second overload also adds a nested
 * command class name and extras. The work runs under GetAlarmsCommand.LOCK, the same object
 * ClearAlarmCommand locks, so fetching and deactivating alarms never overlap.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

class GetAlarmFormattedCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val alarmId: String

    init {
        // The alarm id extra is required. If it is missing, the non-null assertion throws during
        // construction.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // The token is read before the lock is taken and checked only once the lock is held. The
        // value used is therefore the one present when the method started.
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        synchronized(GetAlarmsCommand.LOCK) {
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val alarmFormattedRestApiClient = CentralApiClient.getAlarmFormattedRestApiClient(
                context
            )
            val authorization = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            // Uses the formatted-alarm client rather than getRestApiClient. The save below runs
            // only if this call returns without throwing.
            val alarm = alarmFormattedRestApiClient
                .getAlarm(authorization, alarmId, BusinessLogicRules.getLocaleForApi(context))
            repository.saveAlarmDetails(alarm)
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID =
            GetAlarmFormattedCommand::class.java.`package`.name + "ALARM_ID"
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
