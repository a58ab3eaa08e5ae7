/*
 * Fetches support contact details for a brand from /api/supportdetails under baseUrl, without
 * authentication, and decodes the body as SdkSupportDetailsResponse.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import com.quanevio.skyresponsesharedsdk.data.model.SdkSupportDetailsResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal class SupportApi(
    private val httpClient: HttpClient,
    private val baseUrl: String
) {

    suspend fun getSupportDetails(brand: String): SdkSupportDetailsResponse {

        val response = httpClient.get {
            url("$baseUrl/api/supportdetails?brand=$brand")
            method = HttpMethod.Get
        }
        // The return type is non-null, so a body that can't be decoded makes body() throw instead
        // of returning null.
        return response.call.body()
    }
}
