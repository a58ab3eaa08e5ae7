/*
 * Accepts one alarm on the central server for the user whose token is stored, and records it
 * locally as that user's responsibility. A prepareParameters overload writes the alarm id into the
 * extras, the constructor reads it back, and doAndHandleHttpRequest checks the token, sends the
 * acceptance and updates the repository while holding GetAlarmsCommand's lock.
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

class AcceptAlarmCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {

    /**
     * Nullable, so a missing extra fails with NullPointerException only when the request is sent,
     * after the token check.
     */
    private val alarmId: String?

    init {
        this.alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
    }

    companion object {
        /**
         * No separator is added, so the key is "com.obrazo.reception.commandALARM_ID". That is the
         * same string CallRespondentAnswerCommand builds, so both commands read the same extra.
         */
        val EXTRA_VALUE_ALARM_ID = AcceptAlarmCommand::class.java.getPackage().getName() + "ALARM_ID"

        fun prepareParameters(alarmId: String?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return bundle!!
        }

        /**
         * Adds a follow-up command to the base bundle: its class name, its extras and a cancel
         * flag, each under a fixed key.
         */
        @JvmStatic
        fun prepareParameters(alarmId: String?, nestedCommandClassName: String?,
                              nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean): Bundle {
            val bundle = prepareParameters(alarmId)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            bundle.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return bundle
        }
    }

    override fun doAndHandleHttpRequest() {
        // Shares GetAlarmsCommand's lock, so an acceptance never overlaps any block synchronized
        // on that object.
        synchronized(GetAlarmsCommand.LOCK) {
            val token = ObrazoCore.getInstance().getUserSettings().authToken
            if (TextUtils.isEmpty(token)) {
                throw EmptyAuthTokenException()
            }
            val client = CentralApiClient.getRestApiClient(context)

            // Joins type and token with one space; for example "Bearer" and "abc" give "Bearer
            // abc".
            val acceptanceAuth = String.format("%s %s", ObrazoCore.getInstance().getUserSettings().authTokenType, token)
            client.acceptAlarm(acceptanceAuth, alarmId!!)
            // Runs only if acceptAlarm returned normally, so a failed request leaves the stored
            // category unchanged.
            repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmMyResponsibility)
        }
    }
}
