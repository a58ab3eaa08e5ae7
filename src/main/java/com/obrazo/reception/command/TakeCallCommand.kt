/*
 * Claims an alarm's call through the central REST API and treats anything other than an explicit
 * success flag as a failure. The alarm id travels from prepareParameters through the Intent into
 * the command. doAndHandleHttpRequest runs under a lock shared by every instance, so takeCall
 * requests from this class never overlap within the process.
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
import com.obrazo.reception.model.central.CentralTakeCallResponse
import retrofit.RetrofitError

class TakeCallCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * This extra is required: if it is absent, construction throws a NullPointerException.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken: String? = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val oneCallRequest: String = java.lang.String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)
            val response: CentralTakeCallResponse
            try {
                response = restApiClient.takeCall(oneCallRequest, alarmId)
            } catch (e: RetrofitError) {
                // Unlike the other commands, this one rethrows a RetrofitError without logging it.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }
            // A missing success flag counts as a failure just like false, so the command finishes
            // normally only when success is true.
            if (response.success == null || !response.success!!) {
                throw ParseErrorOfResponseException()
            }
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID: String = TakeCallCommand::class.java.getPackage().name + "ALARM_ID"

        /**
         * The lock lives in the companion object, so one monitor serves all TakeCallCommand
         * instances.
         */
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String): Bundle {
            val bundle: Bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(alarmId: String, nestedCommandClassName: String?, nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean): Bundle {
            val bundle: Bundle = prepareParameters(alarmId)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            bundle.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return bundle
        }
    }
}
