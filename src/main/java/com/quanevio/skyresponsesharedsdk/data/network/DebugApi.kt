/*
 * Posts a debug log message for a user to /api/debug/log under baseUrl, authenticated with a
 * bearer token.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class DebugApi(
    private val httpClient: HttpClient,
    private val baseUrl: String
) {

    suspend fun sendMessage(token: String, username: String, body: String) {

        // The response is discarded, so only exceptions thrown by the client reach the caller.
        httpClient.request("${baseUrl}/api/debug/log?username=${username}") {
            headers {
                // bearerAuth adds an Authorization header of the form "Bearer <token>".
                bearerAuth(token)
            }
            contentType(ContentType.Application.Json)
            // The message is sent as a JSON string, quoted and escaped.
            setBody(Json.encodeToString(body))
            method = HttpMethod.Post
        }
    }
}
