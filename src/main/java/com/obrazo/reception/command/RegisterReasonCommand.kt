/*
 * Sends one reason, tied to an alarm, to the central API, following the same path as the action
 * command. prepareParameters packs the alarm id and info text, optionally with a nested command's
 * class name and extras. The constructor reads them back, and doAndHandleHttpRequest posts them
 * under a class-wide lock.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import kotlin.jvm.JvmStatic

class RegisterReasonCommand internal constructor(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    private val alarmId: String?
    private val info: String?

    init {
        // These extras are nullable, so an absent value only surfaces as a NullPointerException
        // when the request asserts it.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        info = intent.getStringExtra(EXTRA_VALUE_INFO)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val centralApiService = CentralApiClient.getRestApiClient(context)
            val token = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            try {
                // Both values are asserted non-null here, so the request is never sent with a
                // missing alarm id or info text.
                centralApiService.reason(token, info!!, alarmId!!)
            } catch (e: Throwable) {
                throw e
            }
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID: String =
            RegisterReasonCommand::class.java.getPackage().name + "ALARM_ID"
        val EXTRA_VALUE_INFO: String =
            RegisterReasonCommand::class.java.getPackage().name + "INFO"
        private val LOCK = Any()
        @JvmStatic fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val bundle = prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putString(EXTRA_VALUE_INFO, info)
            return bundle
        }

        @JvmStatic fun prepareParameters(
            alarmId: String?,
            info: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            val bundle = prepareParameters(alarmId, info)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
