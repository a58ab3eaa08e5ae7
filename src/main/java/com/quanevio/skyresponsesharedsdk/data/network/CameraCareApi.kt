/*
 * Fetches a camera image description from a full URL supplied by the caller and returns the body
 * decoded as SdkCameraCareImageResponse.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import com.quanevio.skyresponsesharedsdk.data.model.SdkCameraCareImageResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal class CameraCareApi(
    private val httpClient: HttpClient
) {

    suspend fun getCameraImage(cameraUrl: String): SdkCameraCareImageResponse? {

        val response = httpClient.get {
            url(cameraUrl)
            method = HttpMethod.Get
        }
        // Decoding uses whatever body converters the injected HttpClient was built with.
        return response.call.body()
    }
}
