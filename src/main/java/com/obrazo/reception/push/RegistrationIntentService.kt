/*
 * Gets the current Firebase Cloud Messaging token on the IntentService worker thread and registers
 * it through LoginRepository, together with the stored phone number, username and auth token.
 * onHandleIntent does this only while login is on, and it waits on a one-count latch until the
 * token task finishes, so the work is not cut short before a listener runs. The registration call
 * runs in its own IO coroutine that is not tied to the service, and its failures are only logged.
 * SkyresponseFirebaseListenerService calls start when a new token arrives while the user is logged
 * in.
 */
package com.obrazo.reception.push

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.messaging.FirebaseMessaging
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils.Companion.className
import com.obrazo.reception.util.LogUtils.Companion.lineNumber
import com.obrazo.reception.util.LogUtils.Companion.threadName

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class RegistrationIntentService : IntentService(TAG) {

    private val LOG = SkyresponseLogger
    /**
     * This is resolved from Koin when the service instance is constructed, so Koin must already be
     * started by then.
     */
    private val loginRepository: LoginRepository = KoinJavaComponent.get(LoginRepository::class.java)

    override fun onCreate() {
        super.onCreate()
        LOG.logDebug("onCreate", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE)
    }

    override fun onDestroy() {
        super.onDestroy()
        LOG.logDebug("onDestroy", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (ObrazoCore.getInstance().userSettings.isLoginOn) {
            try {
                // The count is one, so the first listener that counts down releases the waiting
                // thread. When a task fails, both listeners run, and the second countDown has no
                // effect because the count never goes below zero.
                val latch = CountDownLatch(1)
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(OnCompleteListener{
                            task  ->
                        // A failed or cancelled task has no result to read
                        if (!task.isSuccessful) {
                            latch.countDown()
                            return@OnCompleteListener
                        }
                        val newToken = task.result
                        LOG.logInfo("onSuccess GCM Registration Token received", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE)
                        sendRegistrationToServer(newToken!!)
                        latch.countDown()
                    })
                    .addOnFailureListener(OnFailureListener(){
                        LOG.logError("onFailure GCM Registration Token: " + it.message, LogSource(className,lineNumber),LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE, it)
                        latch.countDown()
                    }
                    )

                // Task listeners added without an executor run on the main thread, so this wait
                // blocks only the worker thread. An interrupt during the wait ends up in the
                // InterruptedException branch below.
                latch.await()

            } catch (ex: IllegalStateException) {
                LOG.logError("exception RegistrationIntent onHandleIntent", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE, ex)
            } catch (e: InterruptedException) {
                LOG.logError("exception RegistrationIntent onHandleIntent", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE, e)
            }
        }
    }

    private fun sendRegistrationToServer(token: String) {
        val sharedSettings:SettingsRepository = ObrazoCore.getInstance().sharedSettings

        val app_name = getString(R.string.app_name_for_push)
        // The request holds the app name taken from resources, the phone number and the new token,
        // plus fixed flags, a package id and a version string.
        val sdkCentralRegisterRequest = com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest(app_name, sharedSettings.phoneNumber, token, false,
            true, "eu.obrazo.receptionandroid", "3.6.0-prod6")

        // If the auth token or the token type is missing, an empty string is sent instead of null.
        val tokenApi = com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken(sharedSettings.authToken ?: "", sharedSettings.tokenType ?: "")

        CoroutineScope(Dispatchers.IO).launch {
            LOG.logDebug("Starting to register app with RegistrationIntentService", LogSource(className,lineNumber),LogType.NETWORK,threadName,LogSensitivity.NONSENSITIVE)
            val sdkRegisterResult =loginRepository
                .register(sdkCentralRegisterRequest, sharedSettings.username ?: "",tokenApi
                )
            // This runs only if register returns without throwing, and it stores that result with
            // the same credentials and username.
            loginRepository.saveRegisterSettings(tokenApi, sharedSettings.username ?: "", sdkRegisterResult, false)
        }.invokeOnCompletion {
            if(it != null){
                LOG.logError("Failed to register app with RegistrationIntentService", LogSource(className,lineNumber),LogType.NETWORK,threadName,LogSensitivity.NONSENSITIVE, it)
            }
        }

    }

    companion object {
        private const val TAG = "RegistrationIntentService"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, RegistrationIntentService::class.java)
            try {
                // startService can throw IllegalStateException when the app may not start a
                // background service. In that case the error is logged and no registration
                // happens.
                context.startService(intent)
            } catch (e: IllegalStateException) {
                SkyresponseLogger.logError("start exception ", LogSource(className,lineNumber), LogType.GENERAL,threadName,LogSensitivity.NONSENSITIVE, e)
            }
        }
    }
}
