/*
 * Wraps two media endpoints under baseUrl: an unauthenticated dictionary lookup that returns
 * string key-value pairs, and an authenticated file download that returns raw bytes.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter

internal class MediaApi(
    private val httpClient: HttpClient,
    private val baseUrl: String
) {

    suspend fun getDict(type: String, language: String, version: String): Map<String, String> {

        val response = httpClient.get {
            // type, language and version go into the query exactly as passed, without URL
            // encoding.
            url("${baseUrl}/media/dict?type=${type}&language=${language}&version=${version}")
            method = HttpMethod.Get
        }
        return response.call.body()
    }

    suspend fun getFile(token: String, fileId: String): ByteArray? {

        val response = httpClient.get {
            // fileId is URL-encoded so that spaces or ampersands can't break the query; for
            // example "a b&c" becomes "a%20b%26c".
            url("${baseUrl}/media/file?filename=${fileId.encodeURLParameter()}")
            headers {
                bearerAuth(token)
            }
            method = HttpMethod.Get
        }
        return response.call.body()
    }
}
