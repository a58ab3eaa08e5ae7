/*
 * Sends a camera command, identified by camera and command ids, to the central server in the
 * context of one alarm. prepareParameters writes the three values as extras, and the constructor
 * reads them back. doAndHandleHttpRequest sends them under a lock private to this class, leaving
 * any RetrofitError unchanged and reporting other failures as ParseErrorOfResponseException.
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

class CameraCareCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {

    companion object {
        private const val METHOD = "cameracommand"
        /**
         * The "extras." infix makes these keys identical to those of both preset commands in this
         * package, for example "com.obrazo.reception.commandextras.ALARM_ID".
         */
        private val EXTRA_VALUE_ALARM_ID = CameraCareCommand::class.java.getPackage().getName() + "extras.ALARM_ID"
        private val EXTRA_VALUE_CAMERA_ID = CameraCareCommand::class.java.getPackage().getName() + "extras.CAMERA_ID"
        private val EXTRA_VALUE_COMMAND_ID = CameraCareCommand::class.java.getPackage().getName() + "extras.COMMAND_ID"
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String, cameraId: Long, commandId: Int): Bundle {
            val bundle = HttpCommand.prepareParameters()

            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putLong(EXTRA_VALUE_CAMERA_ID, cameraId)
            bundle.putInt(EXTRA_VALUE_COMMAND_ID, commandId)

            return bundle!!
        }
    }

    private val alarmId: String
    private val cameraId: Long
    private val commandId: Int

    init {
        // Only the alarm id is required; a missing camera or command id reads as 0 and is sent as
        // 0. Because the keys match the preset commands, a bundle built by any of their
        // prepareParameters is read the same way here.
        this.alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        this.cameraId = intent.getLongExtra(EXTRA_VALUE_CAMERA_ID, 0)
        this.commandId = intent.getIntExtra(EXTRA_VALUE_COMMAND_ID, 0)
    }

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val token = ObrazoCore.getInstance().getUserSettings().authToken
            if (TextUtils.isEmpty(token)) {
                throw EmptyAuthTokenException()
            }

            val client = CentralApiClient.getRestApiClient(context)

            val authToken = String.format("%s %s", ObrazoCore.getInstance().getUserSettings().authTokenType, token)
            // The stack trace is printed here because the ParseErrorOfResponseException thrown
            // next is constructed without the original exception.
            try {
                client.sendCameraCommand(authToken, alarmId, cameraId, commandId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

        }
    }
}
