/*
 * Asks the central server to configure a camera preset, given an alarm id, camera id and command
 * id. The values travel as intent extras from prepareParameters to the constructor.
 * doAndHandleHttpRequest sends them under a lock private to this class; RetrofitError passes
 * through and any other failure becomes ParseErrorOfResponseException.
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

class CameraCareConfigurePresetCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    private val alarmId: String
    private val cameraId: Long
    private val commandId: Int

    init {
        // A missing alarm id throws here, while missing camera or command ids read as 0.
        this.alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        this.cameraId = intent.getLongExtra(EXTRA_VALUE_CAMERA_ID, 0)
        this.commandId = intent.getIntExtra(EXTRA_VALUE_COMMAND_ID, 0)
    }

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            // getAuthToken() and getAuthTokenType() are the same accessors the other commands
            // reach through property syntax.
            val token = ObrazoCore.getInstance().getUserSettings().getAuthToken()
            if (TextUtils.isEmpty(token)) {
                throw EmptyAuthTokenException()
            }

            val client = CentralApiClient.getRestApiClient(context)

            val authToken = String.format("%s %s", ObrazoCore.getInstance().getUserSettings().getAuthTokenType(), token)
            try {
                client.sendCameraConfigurePreset(authToken, alarmId, cameraId, commandId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

        }
    }

    companion object {
        private val EXTRA_VALUE_ALARM_ID = CameraCareConfigurePresetCommand::class.java.getPackage().getName() + "extras.ALARM_ID"
        private val EXTRA_VALUE_CAMERA_ID = CameraCareConfigurePresetCommand::class.java.getPackage().getName() + "extras.CAMERA_ID"
        private val EXTRA_VALUE_COMMAND_ID = CameraCareConfigurePresetCommand::class.java.getPackage().getName() + "extras.COMMAND_ID"
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String?, cameraId: Long?, commandId: Int?): Bundle {
            val bundle = HttpCommand.prepareParameters()

            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            bundle.putLong(EXTRA_VALUE_CAMERA_ID, cameraId!!)
            bundle.putInt(EXTRA_VALUE_COMMAND_ID, commandId!!)

            return bundle!!
        }
    }
}
