/*
 * Sends the server a delivery confirmation for one assigned alarm, whose id comes from the intent
 * extra that prepareParameters sets. All instances share one lock, so only one confirmation is in
 * flight at a time. Retrofit network errors pass through unchanged, and any other failure becomes
 * ParseErrorOfResponseException.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore

import retrofit.RetrofitError

class SendAssignedAlarmDeliveryConfirmationCommand : HttpCommand {

    constructor(context: Context?, intent: Intent) : super(context, intent) {
        // Throws NullPointerException at construction if the intent lacks the alarm id extra.
        this.alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    }

    private val alarmId: String

    override fun doAndHandleHttpRequest() {
        // LOCK lives in the companion, so it serializes confirmations across all instances, not
        // just within one.
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val apiService = CentralApiClient.getRestApiClient(this.context)
            val authTokenPrefix = ObrazoCore.getInstance().userSettings.authTokenType
            val authTokenFull = String.format("%s %s", authTokenPrefix, authToken)

            try {
                apiService.sendDeliveryConfirmation(authTokenFull, alarmId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID = SendAssignedAlarmDeliveryConfirmationCommand::class.java.getPackage().name + ".ALARM_ID"

        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle {
            // Starts from the base HttpCommand parameters and adds the id under the key the
            // constructor reads back.
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)

            return parameters
        }

        @JvmStatic
        fun prepareParameters(alarmId: String?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            // Adds the nested command's class name and extras to the alarm parameters under two
            // fixed keys.
            val parameters = prepareParameters(alarmId)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)

            return parameters
        }
    }
}
