/*
 * Requests the camera view for one camera of an alarm and returns the server response as a
 * parcelable result. prepareParameters writes the alarm server id, plus the camera id taken from a
 * CameraCare, into a bundle, and the constructor reads both back. doAndHandleHttpRequest fills
 * response while holding a private lock. postSuccess then places the response under
 * EXTRA_CAMERA_CARE with result code 0.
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
import com.obrazo.reception.model.central.CentralCameraViewResponse
import com.obrazo.reception.model.response.CameraCare

import retrofit.RetrofitError

class GetCameraCareCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    /**
     * The alarm server id is required. The camera id falls back to 0 when its extra is absent.
     */
    private val alarmId = intent.getStringExtra(ALARM_SERVER_ID)!!
    private val cameraId = intent.getLongExtra(CAMERA_ID, 0L)
    private var response: CentralCameraViewResponse? = null

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val authorization = String.format(
                "%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken
            )
            val apiClient = CentralApiClient.getRestApiClient(context)
            // A RetrofitError is rethrown as is. Any other exception from the call has its stack
            // trace printed and becomes ParseErrorOfResponseException.
            response = try {
                apiClient.getCameraView(authorization, alarmId, cameraId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

            // A null body is also reported as ParseErrorOfResponseException rather than finishing
            // with no data.
            if(response == null) throw ParseErrorOfResponseException()
        }
    }

    override fun postSuccess() {
        val resultData = Bundle()
        resultData.putParcelable(EXTRA_CAMERA_CARE, response)
        postResult(0, resultData)
    }

    companion object {
        @JvmField
        val EXTRA_CAMERA_CARE =
            GetCameraCareCommand::class.java.canonicalName + ".extras.CAMERA_CARE"

        /**
         * The lock is private to this class, so it only keeps camera view requests from
         * overlapping each other; other commands are not blocked.
         */
        private val LOCK = Any()

        private val ALARM_SERVER_ID =
            GetCameraCareCommand::class.java.canonicalName + ".extras.ALARM_SERVER_ID"
        private val CAMERA_ID =
            GetCameraCareCommand::class.java.canonicalName + ".extras.CAMERA_ID"

        @JvmStatic
        fun prepareParameters(alarmServerId: String?, cameraCare: CameraCare): Bundle {
            // Starts from a plain Bundle, so the result holds only the alarm server id and the
            // camera id.
            val parameters = Bundle()
            parameters.putString(ALARM_SERVER_ID, alarmServerId)
            parameters.putLong(CAMERA_ID, cameraCare.id)
            return parameters
        }
    }
}
