/*
 * Sends a log message to the debug backend using the stored auth token and username, and reports
 * each failure as an SdkException.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.network.DebugApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DebugRepositoryImpl : DebugRepository, KoinComponent {

    private val debugApi: DebugApi by inject()
    /**
     * Supplies both the auth token and the username, read when sendMessage is called.
     */
    private val settings: SettingsRepository by inject()

    override suspend fun sendMessage(message: String) {
        val authToken = settings.authToken
        // A null or empty token fails immediately with EmptyAuthentication. This check sits
        // outside the try, so its exception reaches the caller unwrapped.
        if (authToken.isNullOrEmpty()) {
            throw SdkException(
                reason = SdkExceptionReason.EmptyAuthentication,
                message = "Auth Token cannot be empty")
        }
        try {
            if (settings.username == null) {
                throw SdkException(
                    reason = SdkExceptionReason.ParseResponseError,
                    message = "Log message not sent due to missing username"
                )
            }
            debugApi.sendMessage(
                token = authToken,
                username = settings.username!!,
                body = message
            )
        } catch (e: Exception) {
            // Any exception from the try block, whatever its type, is rethrown as a NetworkError
            // SdkException with the original exception as the cause.
            throw SdkException(
                reason = SdkExceptionReason.NetworkError,
                cause = e
            )
        }
    }
}
