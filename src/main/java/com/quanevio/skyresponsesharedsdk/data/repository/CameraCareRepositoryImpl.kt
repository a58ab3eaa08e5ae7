/*
 * Fetches a camera image through the injected CameraCareApi and returns a successful result
 * unchanged. Every failure is turned into an SdkException whose reason tells the caller how the
 * request failed.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCameraCareImageResponse
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.network.CameraCareApi
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Camera care repository impl used to retrieve the latest camera image from camera care
 * @property cameraCareApi
 */
class CameraCareRepositoryImpl: CameraCareRepository, KoinComponent {

    /**
     * Resolved from Koin on first use, so a CameraCareApi definition must exist by then.
     */
    private val cameraCareApi: CameraCareApi by inject()

    override suspend fun getCameraImage(cameraUrl: String): SdkCameraCareImageResponse? {
        return try {
            cameraCareApi.getCameraImage(cameraUrl)
        } catch (e: ClientRequestException) {
            // ClientRequestException carries a 4xx response. A 403 maps to ForbiddenAccess, and
            // any other status, such as 404, maps to NetworkError.
            if (e.response.status == HttpStatusCode.Forbidden) {
                throw SdkException(
                    reason = SdkExceptionReason.ForbiddenAccess,
                    message = e.message,
                    cause = e)
            } else {
                throw SdkException(
                    reason = SdkExceptionReason.NetworkError,
                    message = e.message,
                    cause = e)
            }
        } catch (e: ConnectTimeoutException) {
            // A connection timeout is reported as a network error.
            throw SdkException(
                reason = SdkExceptionReason.NetworkError,
                message = e.message,
                cause = e)
        } catch (e: Exception) {
            // The specific catches above must stay before this one or they would never be reached.
            // Everything else ends up here as UnknownError, with the original exception as the
            // cause.
            throw SdkException(
                reason = SdkExceptionReason.UnknownError,
                message = e.message,
                cause = e)
        }
    }
}
