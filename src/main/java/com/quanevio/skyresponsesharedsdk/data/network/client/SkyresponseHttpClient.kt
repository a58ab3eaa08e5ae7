/*
 * Builds the one Ktor HttpClient the SDK uses for server calls and sets up its JSON decoding,
 * timeouts, retries, request logging, access token renewal and error mapping. Outgoing requests
 * pass through a renewal plugin: on a 401 it posts the stored renewal token, writes the new tokens
 * back to SettingsRepository and resends the request once. Because expectSuccess is set, other
 * non-success responses raise a ResponseException, and the response validator turns it into an
 * SdkException or SdkNetworkException through parseErrorIfNeeded. SettingsRepository is shared
 * state that the renewal plugin both reads and writes, and renewalLock makes renewals run one at a
 * time.
 */
package com.quanevio.skyresponsesharedsdk.data.network.client

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralErrorResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCommonCentralErrorResponse
import com.quanevio.skyresponsesharedsdk.data.model.convertToSdkCentralErrorResponse
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkWidgetSettings
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkNetworkException
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.SdkCentralRefreshTokenResponse
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType.NETWORK
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.FullDateSerializer
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils.Companion.source
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils.Companion.thread
import com.quanevio.skyresponsesharedsdk.utils.model.FullDate
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.api.Send
import io.ktor.client.plugins.api.SendingRequest
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.encodedPath
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlin.time.Duration.Companion.seconds
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal object SkyresponseHttpClient : KoinComponent {
    /**
     * Koin resolves this on first access. The plugins only read it once a 401 arrives, so Koin
     * must be started before then.
     */
    private val settingsRepository by inject<SettingsRepository>()
    private const val REFRESH_TOKEN_PATH = "/api/accesstoken/refreshtoken"
    private val renewalLock = Mutex()
    /**
     * Built once when the object is first used, with configureClient's default values. The renewal
     * plugin also sends its renewal call through this same instance.
     */
    private val httpClient: HttpClient = getDefaultHttpClient()

    /**
     * Returns the same instance on every read.
     */
    val client: HttpClient
        get() = httpClient

    /**
     * With the defaults, network logging is off, both timeouts are 30 s, there is one retry, and
     * retry delays are capped at 5 s.
     */
    private fun getDefaultHttpClient(): HttpClient {
        return createPlatformHttpClient().config {
            configureClient()
        }
    }

    /**
     * Timeouts and retryDelay are in seconds, because configureClient converts them with .seconds.
     * maxRetries is passed on as the retry count.
     */
    fun updateHttpClientConfiguration(
        enableNetworkLogs: Boolean = false,
        connectTimeout: Int = 20,
        socketTimeout: Int = 20,
        maxRetries: Int = 5,
        retryDelay: Int = 20,
    ) {
        httpClient.config {
            configureClient(
                enableNetworkLogs = enableNetworkLogs,
                connectTimeout = connectTimeout,
                socketTimeout = socketTimeout,
                maxRetriesCount = maxRetries,
                retryDelay = retryDelay
            )
        }
    }

    private fun HttpClientConfig<*>.configureClient(
        enableNetworkLogs: Boolean = false,
        connectTimeout: Int = 30,
        socketTimeout: Int = 30,
        maxRetriesCount: Int = 1,
        retryDelay: Int = 5,
    ) {
        // Redirects are not followed. With expectSuccess on, a 3xx response raises a
        // RedirectResponseException instead, and the validator lets that pass through unchanged.
        followRedirects = false
        expectSuccess = true
        if (enableNetworkLogs) {
            install(Logging) {
                logger = Logger.DEFAULT
                level = LogLevel.INFO
            }
        }

        install(ContentNegotiation) {
            json(
                Json {
                    // The lenient setting and ignored unknown keys let extra or loosely formatted
                    // fields in response bodies decode without failing.
                    isLenient = true
                    ignoreUnknownKeys = true
                    serializersModule = SerializersModule {
                        contextual(FullDate::class, FullDateSerializer)
                        // A field typed as SdkWidgetSettings is decoded into one of these three
                        // subclasses, chosen by the class discriminator in the JSON. A subclass
                        // that is not registered here fails to decode.
                        polymorphic(SdkWidgetSettings::class) {
                            subclass(
                                SdkWidgetSettings.UserInfoSectionSettings::class,
                                SdkWidgetSettings.UserInfoSectionSettings.serializer()
                            )
                            subclass(
                                SdkWidgetSettings.AdditionalUserInfoSectionSettings::class,
                                SdkWidgetSettings.AdditionalUserInfoSectionSettings.serializer()
                            )
                            subclass(
                                SdkWidgetSettings.AlarmActionSectionSettings::class,
                                SdkWidgetSettings.AlarmActionSectionSettings.serializer()
                            )
                        }
                    }
                },
            )
        }

        install(HttpTimeout) {
            // Converts seconds to milliseconds, so for example 30 becomes 30000.
            connectTimeoutMillis = connectTimeout.seconds.inWholeMilliseconds
            socketTimeoutMillis = socketTimeout.seconds.inWholeMilliseconds
        }

        // On 401, renews the access token with the stored renewal token and resends the request once
        val refreshTokenPlugin =
            createClientPlugin("refreshTokenPlugin") {
                on(Send) { request ->
                    val call = proceed(request)
                    // Only a 401 starts renewal. Every other status, and a 401 of the renewal call
                    // itself, is handed on unchanged.
                    if (call.response.status != HttpStatusCode.Unauthorized || request.url.encodedPath.endsWith(REFRESH_TOKEN_PATH)) {
                        return@on call
                    }

                    // With no server URL or renewal token there is nothing to renew with, so the
                    // 401 is returned as it is.
                    if (settingsRepository.serverUrl == null || settingsRepository.renewalToken == null) {
                        return@on call
                    }
                    SkyresponseLogger.logDebug(
                        "Token renewal flow starting", source, NETWORK, thread, LogSensitivity.NONSENSITIVE
                    )

                    // Renewals run one at a time. A request sent with a token that another renewal
                    // has already replaced is resent with the stored one, as the renewal token it
                    // would use has been spent.
                    renewalLock.withLock {
                        // Takes the text after the first space of the header, so "Bearer abc"
                        // gives "abc". A request with no Authorization header also takes this
                        // branch: it gets the stored token and is resent without a renewal.
                        if (request.headers[HttpHeaders.Authorization]?.substringAfter(' ') != settingsRepository.authToken) {
                            request.headers[HttpHeaders.Authorization] = "${settingsRepository.tokenType} ${settingsRepository.authToken}"
                            return@on proceed(request)
                        }
                        // The renewal token goes as a quoted JSON string body. The renewal call
                        // passes through this plugin again, but a 401 on it returns at the path
                        // check before reaching the lock. That early return is what stops this
                        // call from waiting on the lock it is already holding.
                        val refreshTokenUrl = "${settingsRepository.serverUrl}$REFRESH_TOKEN_PATH"
                        val refreshTokenRequest = HttpRequestBuilder().apply {
                            url(refreshTokenUrl)
                            setBody(TextContent("\"${settingsRepository.renewalToken}\"", ContentType.Application.Json))
                            method = HttpMethod.Post
                        }
                        val response = httpClient.request(refreshTokenRequest)
                            .body<SdkCentralRefreshTokenResponse>()
                        // If the server reports errors, the exception leaves withLock, so the lock
                        // is released and the stored tokens stay unchanged.
                        if (!response.errors.isNullOrEmpty()) {
                            throw SdkException(SdkExceptionReason.NetworkError)
                        }

                        // Inside run, the unqualified accessToken, tokenType and renewalToken are
                        // read from the response data, not from settingsRepository.
                        response.data?.run {
                            settingsRepository.authToken = accessToken
                            settingsRepository.tokenType = tokenType
                            settingsRepository.renewalToken = renewalToken
                            SkyresponseLogger.logDebug(
                                "Token renewed", source, NETWORK, thread, LogSensitivity.NONSENSITIVE
                            )

                            // The header is rebuilt from the values just stored. The result of
                            // this single resend is returned even if it is another 401, so one
                            // request never triggers a second renewal.
                            request.headers[HttpHeaders.Authorization] = "${settingsRepository.tokenType} ${settingsRepository.authToken}"
                            return@on proceed(request)
                        } ?: throw SdkException(SdkExceptionReason.NetworkError)
                    }
                }
            }

        install(refreshTokenPlugin)

        val loggerPlugin =
            createClientPlugin("LoggingHeadersPlugin") {
                // Logs the full URL of each request before it is sent.
                on(SendingRequest) { request, content ->
                    SkyresponseLogger.logDebug(
                        request.url.buildString(), source, NETWORK, thread, LogSensitivity.NONSENSITIVE
                    )
                }
            }

        install(loggerPlugin)

        install(HttpRequestRetry) {
            maxRetries = maxRetriesCount
            // Only a failed response with a status other than 401, 406 or 3xx is retried. For
            // example, 500 and 404 are retried, but 401 is left to the renewal plugin.
            retryIf { _, response ->
                response.status != HttpStatusCode.Unauthorized &&
                        response.status != HttpStatusCode.NotAcceptable &&
                        response.status.value !in 300..399 && // a redirect is an answer (#4 /api/cognito), not a failure
                        !response.status.isSuccess()
            }
            // The wait between attempts grows exponentially and is capped at retryDelay seconds,
            // so 5 gives at most 5000 ms.
            exponentialDelay(
                maxDelayMs = retryDelay.seconds.inWholeMilliseconds,
            )
            modifyRequest {
                SkyresponseLogger.logWarn(
                    "Retrying request to ${it.url}", source, NETWORK, thread, LogSensitivity.NONSENSITIVE
                )
                // retryCount is 1 on the first retry, so the server can tell resent attempts
                // apart.
                it.headers.append("x-retry-count", retryCount.toString())
            }
        }

        HttpResponseValidator {
            // For any other kind of exception, returning without throwing leaves Ktor to rethrow
            // the original cause.
            handleResponseExceptionWithRequest { cause, request ->
                if (cause !is ResponseException || cause is RedirectResponseException) return@handleResponseExceptionWithRequest
                val httpResponse = cause.response
                val httpResponseText = httpResponse.bodyAsText()
                var exception: Throwable = cause
                try {
                    // Uses the default Json, not the one configured above, so an error body with
                    // unknown keys fails here and falls through to the second format.
                    val response = Json.decodeFromString<SdkCentralErrorResponse>(httpResponseText)
                    exception = parseErrorIfNeeded(
                        status = httpResponse.status,
                        errorResponse = response,
                        exception = cause
                    )
                } catch (e: Exception) {
                    try {
                        val commonCentralErrorResponse =
                            Json.decodeFromString<SdkCommonCentralErrorResponse>(httpResponseText)
                        // If errors is null, the !! raises a NullPointerException, and the outer
                        // catch then wraps the original ResponseException. An empty list makes
                        // first() throw NoSuchElementException, and that exception is wrapped
                        // instead.
                        val response =
                            commonCentralErrorResponse.errors?.first()?.convertToSdkCentralErrorResponse()!!
                        exception = parseErrorIfNeeded(
                            status = httpResponse.status,
                            errorResponse = response,
                            exception = cause
                        )
                        // Only errors in the second format are logged here, with every error
                        // description included.
                        SkyresponseLogger.logError(
                            "${request.url} with errors: to ${commonCentralErrorResponse.getErrorsDescription()}",
                            source,
                            NETWORK, thread,
                            LogSensitivity.NONSENSITIVE,
                            throwable = exception
                        )
                    } catch (e: Exception) {
                        // A NullPointerException adds nothing useful, so the original HTTP failure
                        // becomes the cause; any other decoding failure is kept as it is.
                        val error: Throwable = if (e is NullPointerException) cause else e
                        exception = SdkException(
                            reason = SdkExceptionReason.UnknownError,
                            message = error.message,
                            cause = error
                        )
                    }
                }
                // Whichever mapping succeeded replaces the ResponseException the caller would
                // otherwise receive.
                throw exception
            }
        }
    }

    /**
     * Always returns an exception and never decides whether one is needed. A 401 whose description
     * is exactly "NotLastLogin" maps to NotLastLogin, and any other 401 maps to TokenNotFound.
     * Both keep only the cause of the ResponseException, not the exception itself.
     */
    private fun parseErrorIfNeeded(
        status: HttpStatusCode,
        errorResponse: SdkCentralErrorResponse,
        exception: Throwable,
    ): SdkException {
        return if (status == HttpStatusCode.Unauthorized) {
            if (errorResponse.errorDescription == "NotLastLogin") {
                SdkException(
                    reason = SdkExceptionReason.NotLastLogin,
                    message = errorResponse.errorDescription,
                    cause = exception.cause
                )
            } else {
                SdkException(
                    reason = SdkExceptionReason.TokenNotFound,
                    message = errorResponse.errorDescription,
                    cause = exception.cause
                )
            }
        } else {
            // Non-401 failures keep the whole ResponseException, the numeric status and the
            // decoded error body, so callers can inspect all three.
            SdkNetworkException(
                errorResponse.errorDescription,
                exception,
                status.value,
                errorResponse
            )
        }
    }
}
