/*
 * Sends one action, tied to an alarm, to the central API. prepareParameters stores the alarm id
 * and info text in a bundle, optionally together with a nested command's class name and extras.
 * The constructor reads the two values back, and doAndHandleHttpRequest posts them with the
 * authorization header.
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

class RegisterActionCommand internal constructor(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    private val alarmId: String?
    private val info: String?

    init {
        // Both extras are read as nullable, so a missing value goes unnoticed until the request
        // asserts it.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        info = intent.getStringExtra(EXTRA_VALUE_INFO)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // LOCK belongs to this class only. Action requests therefore run one at a time among
        // themselves but can overlap with RegisterReasonCommand requests, which use their own
        // lock.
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
                // This throws NullPointerException if either extra was absent, and any failure
                // from the call propagates unchanged.
                centralApiService.action(token, info!!, alarmId!!)
            } catch (e: Throwable) {
                throw e
            }
        }
    }

    companion object {
        /**
         * Keys join the package name and suffix with no separator, e.g.
         * "com.obrazo.reception.commandALARM_ID". They equal the RegisterReasonCommand keys.
         */
        val EXTRA_VALUE_ALARM_ID: String =
            RegisterActionCommand::class.java.getPackage().name + "ALARM_ID"
        val EXTRA_VALUE_INFO: String =
            RegisterActionCommand::class.java.getPackage().name + "INFO"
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
            // Builds on the two-argument overload and adds the nested command's class name and its
            // extras, stored as a Parcelable, under fixed keys. Null arguments are stored as
            // given.
            val bundle = prepareParameters(alarmId, info)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
