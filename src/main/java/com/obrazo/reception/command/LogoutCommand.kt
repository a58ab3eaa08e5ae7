/*
 * Logs the user out of the central API, first flushing pending beacon data when beacon tracking is
 * configured. It stops the foreground service afterwards whether or not the steps succeed. The
 * whole sequence runs under a lock shared by every LogoutCommand instance, so concurrent logouts
 * execute one after another.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.core.ObrazoForegroundService
import retrofit.RetrofitError

internal class LogoutCommand(context: Context?, intent: Intent?) :
    HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            try {
                val authToken = ObrazoCore.getInstance().userSettings.authToken
                if (TextUtils.isEmpty(authToken)) {
                    // This is thrown before the inner try, so it reaches the caller as
                    // EmptyAuthTokenException, and the finally block still stops the service.
                    throw EmptyAuthTokenException()
                }
                val token = String.format(
                    "%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken
                )
                val centralApiService = CentralApiClient.getRestApiClient(
                    context
                )
                try {
                    if (ObrazoCore.getInstance().userSettings.beaconsConfig != null) {
                        ObrazoCore.getInstance().beaconsTrackingController.forceConsume()
                        // The upload runs synchronously on this thread with an empty intent, so it
                        // finishes before unregister is sent.
                        val beaconsCommand = UploadBeaconsCommand(ObrazoCore.getInstance().context, Intent());
                        beaconsCommand.run()
                    }
                    centralApiService.unregister(token)
                } catch (r: RetrofitError) {
                    throw r
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ParseErrorOfResponseException()
                }
            } finally {
                ObrazoForegroundService.stop(context)
            }
        }
    }

    companion object {
        private val LOCK = Any()
    }
}
