/*
 * Signs users in against the central server and keeps the resulting session in SettingsRepository,
 * which both holds the stored state and lets the methods hand it to one another. Most network
 * methods call LoginApi and catch a 4xx ClientRequestException; they read its error body, log it
 * and rethrow it as SdkNetworkException carrying the HTTP status code. Other failures are logged
 * and then either rethrown or wrapped as SdkException. cognitoLogin, saveRegisterSettings and
 * refreshToken write authToken. renewalToken turns authToken into a stored renewal token,
 * refreshToken spends that renewal token for new tokens, and getAppSettings needs authToken. After
 * register succeeds, saveRegisterSettings stores the device token, auth token and username.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.eygraber.uri.Uri
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralCheckLoginResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralErrorResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralForceResetPasswordResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralTokenResponse
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkNetworkException
import com.quanevio.skyresponsesharedsdk.data.network.LoginApi
import com.quanevio.skyresponsesharedsdk.data.network.client.SkyresponseHttpClient
import com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.json.Json

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements LoginRepository; KoinComponent lets the two dependencies below be resolved through
 * inject().
 */
internal class LoginRepositoryImpl : LoginRepository, KoinComponent {
    /**
     * Koin resolves these lazily on first access, so a missing binding fails at the first call
     * that uses it, not when the class is built.
     */
    private val loginApi: LoginApi by inject()
    private val settingsRepository: SettingsRepository by inject()

    override suspend fun token(
        username: String,
        password: String
    ): SdkCentralTokenResponse {
        // Password grant: the credentials go to LoginApi with grantType password, and the response
        // is returned to the caller without being stored.
        try {
            return loginApi.token(
                username = username,
                password = password,
                grantType = "password"
            )
        } catch (e: ClientRequestException) {
            val result = e.response.bodyAsText()
            // The 4xx body is expected to decode as SdkCentralErrorResponse. If it does not, the
            // decoding exception leaves this method directly, because the catch below only guards
            // the try block and not this handler.
            val errorResponse = Json.decodeFromString<SdkCentralErrorResponse>(
                string = result
            )

            SkyresponseLogger.logError(
                message = "${errorResponse.error}: ${errorResponse.errorDescription}",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw SdkNetworkException(
                message = e.message,
                throwable = e,
                httpStatusCode = e.response.status.value,
                errorResponse = errorResponse
            )
        } catch (e: Exception) {
            // A null or empty message is replaced with a fixed text for the log only; the original
            // exception is rethrown unchanged.
            val message = e.message.takeUnless { it.isNullOrEmpty() } ?: "Unknown error on getting token"

            SkyresponseLogger.logError(
                message = message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw e
        }
    }

    override suspend fun checkLogin(
        username: String
    ): SdkCentralCheckLoginResponse {
        try {
            val response = loginApi.checkLogin(
                username = username
            )

            // When the server reports an external login, its url is stored as adLoginUrl. A
            // missing url is treated as a malformed response.
            if (response.data?.externalLogin == true) {
                if (response.data?.url != null) {
                    settingsRepository.adLoginUrl = response.data!!.url!!
                } else {
                    throw SdkException(SdkExceptionReason.ParseResponseError, "AD Login url cannot be null when external login is true")
                }
            }

            return response
        } catch (e: ClientRequestException) {
            val result = e.response.bodyAsText()
            val errorResponse = Json.decodeFromString<SdkCentralErrorResponse>(
                string = result
            )

            SkyresponseLogger.logError(
                message = "${errorResponse.error}: ${errorResponse.errorDescription}",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw SdkNetworkException(
                message = e.message,
                throwable = e,
                httpStatusCode = e.response.status.value,
                errorResponse = errorResponse
            )
        } catch (e: Exception) {
            // Unlike token, only a null message is replaced here; an empty message is logged as it
            // is.
            val message = e.message ?: "Unknown error on check login"

            SkyresponseLogger.logError(
                message = message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw e
        }
    }

    override suspend fun cognitoLogin(
        accessToken: String,
        user: String,
        userPool: String,
        adminId: Int
    ) {
        // Start the process to send the authorization code and retrieve the final url
        // This is a redirect, so the url we are looking for will be included in the exception
        // as a response
        var redirectUrl: String? = null

        // If this call returns without throwing, redirectUrl stays null, and the check after the
        // try turns that into an error.
        try {
            loginApi.cognitoLogin(
                accessToken = accessToken,
                user = user,
                userPool = userPool,
                adminId = adminId
            )
        } catch (e: ResponseException) {
            // this is a redirect, so the response is an error (3xx response is considered an error for Ktor client)
            if (e.response.status == HttpStatusCode.MovedPermanently) {
                // successfully found the redirect url in the location header
                redirectUrl = e.response.headers["location"]
                SkyresponseLogger.logInfo(
                    message = "Redirected url obtained with success",
                    source = LoggerUtils.source,
                    type = LogType.NETWORK,
                    executor = LoggerUtils.thread,
                    sensitivity = LogSensitivity.NONSENSITIVE
                )
            } else {
                // Any other status that Ktor reports as a ResponseException is decoded as an error
                // body and rethrown as SdkNetworkException. That throw is not seen by the generic
                // catch below.
                val result = e.response.bodyAsText()
                val errorResponse = Json.decodeFromString<SdkCentralErrorResponse>(
                    string = result
                )

                SkyresponseLogger.logError(
                    message = "${errorResponse.error}: ${errorResponse.errorDescription}",
                    source = LoggerUtils.source,
                    type = LogType.NETWORK,
                    executor = LoggerUtils.thread,
                    sensitivity = LogSensitivity.NONSENSITIVE,
                    throwable = e
                )

                throw SdkNetworkException(
                    message = e.message,
                    throwable = e,
                    httpStatusCode = e.response.status.value,
                    errorResponse = errorResponse
                )
            }
        } catch (e: Exception) {
            val message = e.message.takeUnless { it.isNullOrEmpty() } ?: "Unknown error on check login"

            SkyresponseLogger.logError(
                message = message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw e
        }

        // This is reached with null when the call returned normally or when the 301 response had
        // no location header.
        if (redirectUrl == null) {
            throw SdkException(SdkExceptionReason.ParseResponseError, "Failed to get redirect url for cognito login")
        }

        // Once we get the redirection Url, it will include the key "access_token", which will be the one to use on the next requests
        // The fragment marker is removed so the query ends up in the path part, where
        // getQueryParameter can read it. For example "/extranet/#/login-check?access_token=x"
        // becomes "/extranet/login-check?access_token=x".
        val url = redirectUrl.replace(
            oldValue = "/#/",
            newValue = "/",
        )
        // A redirect that contains neither scheme string is prefixed with the server URL.
        redirectUrl = url.takeIf {
            it.indexOf("http://") >= 0 || it.indexOf("https://") >= 0
        } ?: "https://${settingsRepository.serverUrl}${url}"

        // Example of the url we get: http://{host}/extranet/#/login-check?access_token={centralType}.{access_token}&token_type=bearer&expires_in={date}&role={role}&group=true
        val uriRedirect = Uri.parse(redirectUrl)
        // A missing parameter comes back as null. It is stored as null below, replacing any
        // earlier value, with no check made here.
        val accessToken = uriRedirect.getQueryParameter("access_token")
        val tokenType = uriRedirect.getQueryParameter("token_type")

        // These two values form the session that renewalToken and getAppSettings later read.
        settingsRepository.authToken = accessToken
        settingsRepository.tokenType = tokenType
    }

    override suspend fun token2fa(
        accessToken: String,
        request: SdkCentral2faRequest
    ): SdkCentral2faResponse {
        try {
            return loginApi.token2fa(
                accessToken = accessToken,
                request = request,
            )
        } catch (e: ClientRequestException) {
            val result = e.response.bodyAsText()
            // An empty 4xx body can't be decoded, so the status alone picks the reason: 401 maps
            // to ForbiddenAccess, and any other 4xx maps to NetworkError.
            if(result.isEmpty()){
                SkyresponseLogger.logError(
                    message = e.message,
                    source = LoggerUtils.source,
                    type = LogType.NETWORK,
                    executor = LoggerUtils.thread,
                    sensitivity = LogSensitivity.NONSENSITIVE,
                    throwable = e
                )

                val reason = if(e.response.status == HttpStatusCode.Unauthorized){
                    SdkExceptionReason.ForbiddenAccess
                } else {
                    SdkExceptionReason.NetworkError
                }

                throw SdkException(reason, e.message, e)
            }

            // A non-empty body is read with the 2fa response model. Only the first error's name
            // and description are kept, each defaulting to an empty string when errors or that
            // field is null.
            val errorResponse = Json.decodeFromString<SdkCentral2faResponse>(
                    string = result
            )
            val errorName =errorResponse.errors?.first()?.name ?: ""
            val errorDescription = errorResponse.errors?.first()?.description ?: ""

            SkyresponseLogger.logError(
                message = "${errorName}: $errorDescription",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            // The 2fa error is repacked into SdkCentralErrorResponse, so callers see the same
            // error type as the other methods produce.
            throw SdkNetworkException(
                message = e.message,
                throwable = e,
                httpStatusCode = e.response.status.value,
                errorResponse = SdkCentralErrorResponse(errorName, errorDescription))
        } catch (e: Exception) {
            val message = e.message.takeUnless { it.isNullOrEmpty() } ?: "Unknown error on getting token"

            SkyresponseLogger.logError(
                message = message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw e
        }
    }

    override suspend fun register(
        request: SdkCentralRegisterRequest,
        username: String,
        token: AuthorizationToken
    ): SdkCentralRegisterResponse {
        // This check runs before the try, so an empty token fails without being logged or wrapped.
        if(token.value.isEmpty()){
            throw SdkException(SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")
        }

        try{
            // The push token is stored before the request, so it stays saved even if registration
            // then fails.
            settingsRepository.pushDeviceToken = request.deviceToken

            val response = loginApi.register(
                request = request,
                accessToken = token.value
            )

            SkyresponseLogger.logInfo(
                message = "Register successful, data saved in settings",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE
            )

            return response
        } catch (e: SdkException){
            // SdkException passes through unchanged, so its reason is kept. Any other exception, a
            // 4xx ClientRequestException included, is logged and becomes UnknownError with the
            // cause attached.
            SkyresponseLogger.logError(
                message = e.message ?: "Sdk error on register",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw e
        } catch (e: Exception) {
            SkyresponseLogger.logError(
                message = e.message ?: "Unknown error on register",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw SdkException(SdkExceptionReason.UnknownError, e)
        }
    }

    /**
     * Makes no network call: it writes the registration outcome and session into settings and
     * reports whether old data was wiped. A null result or null data stores a null
     * centralDeviceToken.
     */
    override fun saveRegisterSettings(
        token: AuthorizationToken,
        username: String,
        result: SdkCentralRegisterResponse?,
        shouldClearPastData: Boolean
    ): Boolean {
        val deviceToken = result?.data?.deviceToken
        settingsRepository.centralDeviceToken = deviceToken
        settingsRepository.tokenType = token.type
        settingsRepository.authToken = token.value

        // If the user is different, delete app global settings to clear the configuration
        // Also mark that case as user logged in a different account as the current one so apps can react
        val dataCleared = if(settingsRepository.username != username && shouldClearPastData){
            // Example: stored username null on a first run, new username userA and
            // shouldClearPastData true. Since null != userA, both clears run and true is returned;
            // a later call for userA returns false.
            settingsRepository.clearCentralAppSettings()
            settingsRepository.clearUserData()

            true
        } else false

        // The comparison above must run before username is overwritten here, otherwise it would
        // always compare the new name with itself.
        settingsRepository.username = username
        // Marks the device token as delivered; register itself never sets this flag.
        settingsRepository.isDeviceTokenSent = true

        return dataCleared
    }

    override suspend fun forcePasswordReset(accessToken: String): SdkCentralForceResetPasswordResponse {
        // As in register, an empty token is rejected up front. After that, API errors are not
        // caught here and reach the caller exactly as LoginApi throws them.
        if(accessToken.isEmpty()){
            throw SdkException(SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")
        }

        return loginApi.forcePasswordReset(
            accessToken = accessToken
        )
    }

    override suspend fun resetPassword(
        accessToken: String,
        request: SdkCentralResetPasswordRequest
    ) {
        if(accessToken.isEmpty()){
            throw SdkException(SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")
        }

        try{
            loginApi.resetPassword(
                accessToken = accessToken,
                request = request
            )
        } catch (e: ClientRequestException) {
            val result = e.response.bodyAsText()
            // The 4xx body is read with the 2fa response model, and its first error becomes the
            // SdkCentralErrorResponse. A body that fails to decode escapes this method directly,
            // since this handler is not guarded by the catch below.
            val errorResponse = Json.decodeFromString<SdkCentral2faResponse>(
                string = result
            )
            SkyresponseLogger.logError(
                message = e.message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw SdkNetworkException(
                message = e.message,
                throwable = e,
                httpStatusCode = e.response.status.value,
                errorResponse = SdkCentralErrorResponse(errorResponse.errors?.first()?.name ?: "", errorResponse.errors?.first()?.description ?: "")
            )
        } catch (e: Exception) {
            // Any other failure from the request is logged and wrapped as UnknownError, with the
            // cause kept.
            SkyresponseLogger.logError(
                message = e.message ?: "Unknown error on register",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw SdkException(SdkExceptionReason.UnknownError, e)
        }
    }

    /**
     * Exchanges the stored authToken for a renewal token, which refreshToken later spends. Nothing
     * is caught here: network errors propagate as LoginApi throws them, and a missing authToken
     * ends in EmptyAuthentication.
     */
    override suspend fun renewalToken() {
        val token = settingsRepository.authToken ?: throw SdkException(SdkExceptionReason.EmptyAuthentication)
        val response = loginApi.renewalToken(
            accessToken = token
        )

        // The renewal token arrives in data.description. A null data or description fails with
        // ParseResponseError and leaves the old renewalToken in place.
        settingsRepository.renewalToken = response.data?.description
            ?: throw SdkException(SdkExceptionReason.ParseResponseError, "LoginRepository - Renewal token cannot be empty")
    }

    override suspend fun refreshToken() {
        SkyresponseLogger.logInfo(
            message = "RefreshToken invoked",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        // Needs a renewalToken stored by renewalToken() or by a previous refresh; without one, the
        // call fails before any request is sent.
        val token = settingsRepository.renewalToken ?: throw SdkException(SdkExceptionReason.EmptyAuthentication)
        val response = loginApi.refreshToken(
            refreshToken = token
        )

        // The renewal token is replaced first. If accessToken is then missing, settings hold the
        // new renewal token next to the old authToken.
        settingsRepository.renewalToken = response.data?.renewalToken
            ?: throw SdkException(SdkExceptionReason.EmptyAuthentication)

        settingsRepository.authToken = response.data?.accessToken
            ?: throw SdkException(SdkExceptionReason.EmptyAuthentication)

        SkyresponseLogger.logInfo(
            message = "RefreshToken finished successfully",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
    }

    override suspend fun getAppSettings(appType: String): ArrayList<SdkCentralSetting> {
        try{
            val token = settingsRepository.authToken ?: throw SdkException(SdkExceptionReason.EmptyAuthentication)
            val settings = loginApi.getAppSettings(
                accessToken = token,
                appType = appType
            )

            // Both keys must be present with integer default values; for example, a defaultvalue
            // of 30 gives 30. A missing key, a null value or non-numeric text throws, and the
            // catch below turns that into UnknownError, leaving both the client and the stored
            // settings untouched.
            val connectionTimeout = settings.first { it.key == "CONNECTIONTIMEOUT" }.defaultvalue?.toInt()!!
            val readTimeout = settings.first { it.key == "READTIMEOUT" }.defaultvalue?.toInt()!!

            // The HTTP client is reconfigured before the settings are saved, so if saving fails
            // the new timeouts are already in effect.
            SkyresponseHttpClient.updateHttpClientConfiguration(
                false,
                connectionTimeout,
                readTimeout
            )

            settingsRepository.saveCentralAppSettings(settings)
            return settings
        } catch (e: ClientRequestException) {
            val result = e.response.bodyAsText()
            // The 4xx handling matches resetPassword: the first error from the 2fa model becomes
            // the SdkCentralErrorResponse carried by SdkNetworkException.
            val errorResponse = Json.decodeFromString<SdkCentral2faResponse>(
                string = result
            )
            SkyresponseLogger.logError(
                message = e.message,
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )

            throw SdkNetworkException(
                message = e.message,
                throwable = e,
                httpStatusCode = e.response.status.value,
                errorResponse = SdkCentralErrorResponse(errorResponse.errors?.first()?.name ?: "", errorResponse.errors?.first()?.description ?: "")
            )
        } catch (e: Exception) {
            SkyresponseLogger.logError(
                message = e.message ?: "Unknown error on register",
                source = LoggerUtils.source,
                type = LogType.NETWORK,
                executor = LoggerUtils.thread,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
            throw SdkException(SdkExceptionReason.UnknownError, e)
        }
    }
}
