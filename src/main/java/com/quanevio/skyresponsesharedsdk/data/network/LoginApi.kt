/*
 * Wraps a Ktor HttpClient to call an account and login service under one base URL; each suspend
 * method sends a single HTTP request and turns the response body into the declared model type
 * through body(). Most calls take an access token and send it as a bearer header. The exceptions
 * are token, which sends username, password and grant type as a form, refreshToken and checkLogin,
 * which send no header, and cognitoLogin, which puts its token in the query string. No state is
 * shared between calls beyond the client and base URL.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralCheckLoginResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralForceResetPasswordResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRenewalTokenResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralTokenResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCommonCentralResponse
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.SdkCentralRefreshTokenResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.http.content.TextContent
import io.ktor.http.encodeURLParameter

/**
 * Every path starts with "/" and is appended to baseUrl as plain text, so baseUrl should end
 * without a slash or the URL gets a double slash.
 */
class LoginApi(private val httpClient: HttpClient, private val baseUrl: String) {

    // /api/token
    suspend fun token(username: String, password: String, grantType: String): SdkCentralTokenResponse
        = httpClient.post("$baseUrl/api/token") {
        // FormDataContent sets the form-urlencoded content type itself, so unlike the JSON calls
        // no contentType call is needed here.
        setBody(
            FormDataContent(
                Parameters.build {
                    // The field names are sent exactly as written, in mixed case ("UserName" next
                    // to "grant_type"), so they must match the server's casing.
                    append("UserName", username)
                    append("Password", password)
                    append("grant_type", grantType)
                }
            )
        )
    }.body()

    // /api/2fa
    suspend fun token2fa(accessToken: String, request: SdkCentral2faRequest?): SdkCentral2faResponse
        = httpClient.post("$baseUrl/api/2fa") {
        headers {
            // The token is sent in the Authorization header rather than in the body.
            bearerAuth(accessToken)
        }
        // Declaring JSON makes the client's serializer encode the request model; the request
        // parameter is nullable and is handed to setBody as given.
        contentType(ContentType.Application.Json)
        setBody(request)
    }.body()

    // /api/cognito
    suspend fun cognitoLogin(accessToken: String, user: String, userPool: String, adminId: Int): Unit
        = httpClient.get(urlString = "$baseUrl/api/cognito?token=${accessToken.encodeURLParameter()}&user=${user.encodeURLParameter()}&userpool=${userPool.encodeURLParameter()}&adminid=$adminId") {

    }.body()

    // /api/me/forceresetpassword
    suspend fun forcePasswordReset(accessToken: String): SdkCentralForceResetPasswordResponse = httpClient.get(urlString = "$baseUrl/api/me/forceresetpassword") {
        // A GET with no body: the bearer token alone tells the server whose account to check.
        headers {
            bearerAuth(accessToken)
        }
    }.body()

    // /api/me/resetpassword
    suspend fun resetPassword(accessToken: String, request: SdkCentralResetPasswordRequest?): SdkCommonCentralResponse
            = httpClient.post(urlString = "$baseUrl/api/me/resetpassword") {
        headers {
            bearerAuth(accessToken)
        }
        contentType(ContentType.Application.Json)
        // Same pattern as token2fa: bearer header, then JSON body from the nullable request.
        setBody(request)
    }.body()

    // /api/me/register
    suspend fun register(request: SdkCentralRegisterRequest?, accessToken: String): SdkCentralRegisterResponse
            = httpClient.post(urlString = "$baseUrl/api/me/register") {
        headers {
            bearerAuth(accessToken)
        }
        contentType(ContentType.Application.Json)
        setBody(request)
    }.body()

    // /api/me/renewaltoken
    suspend fun renewalToken(accessToken: String): SdkCentralRenewalTokenResponse
        = httpClient.get(urlString = "$baseUrl/api/me/renewaltoken") {
            headers {
                // The current access token is sent as the only input, and the response model is
                // expected to carry the renewed token.
                bearerAuth(accessToken)
            }
    }.body()

    // /api/accesstoken/refreshtoken
    suspend fun refreshToken(refreshToken: String): SdkCentralRefreshTokenResponse
        = httpClient.post(urlString = "$baseUrl/api/accesstoken/refreshtoken") {
        // The token is wrapped in quotes so the body is a bare JSON string rather than an object,
        // for example abc is sent as "abc".
        setBody(TextContent("\"$refreshToken\"", ContentType.Application.Json))
    }.body()

    // /api/settings/?app={app}
    suspend fun getAppSettings(accessToken: String, appType: String): ArrayList<SdkCentralSetting>
        = httpClient.get(urlString = "$baseUrl/api/settings/?app=${appType.encodeURLParameter()}") {
        headers {
            // The app type travels URL-encoded in the query string, while the token goes in the
            // header.
            bearerAuth(accessToken)
        }
    }.body()

    // /api/checklogin
    suspend fun checkLogin(username: String): SdkCentralCheckLoginResponse
        = httpClient.get(urlString = "$baseUrl/api/checklogin?id=${username.encodeURLParameter()}") {

    }.body()

}
