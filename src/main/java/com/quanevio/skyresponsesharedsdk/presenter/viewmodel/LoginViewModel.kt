/*
 * Runs the sign-in flow by turning use-case result streams into observable state for the screen.
 * Each public method launches a coroutine in viewModelScope, collects one use case's Resource
 * stream, logs the outcome and sends failures to handleViewError. Results go out through private
 * MutableStateFlow fields that are exposed read-only as CommonFlow. The auth token state is shared
 * across methods: the login methods and forceResetPassword write it, and resetPassword reads it,
 * so resetPassword only works after one of those writers has succeeded. clearLoginState puts every
 * flow back to null, its starting value.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.eygraber.uri.Uri
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralForceResetPasswordData
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken
import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CognitoLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CompleteLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ForcePasswordResetUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetToken2faUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetTokenUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ResetPasswordUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CentralToken2faRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CentralTokenRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CognitoLoginRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.CompleteLoginRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.ResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Each dependency is one use case behind one public method; settingsRepository is used only to
 * read the token back after a Cognito login and to set the logged-in flag after registration.
 */
class LoginViewModel(
    private val settingsRepository: SettingsRepository,
    private val checkLoginUseCase: CheckLoginUseCase,
    private val cognitoLoginUseCase: CognitoLoginUseCase,
    private val getTokenUseCase: GetTokenUseCase,
    private val getToken2faUseCase: GetToken2faUseCase,
    private val completeLoginUseCase: CompleteLoginUseCase,
    private val forcePasswordResetUseCase: ForcePasswordResetUseCase,
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val getRespondentGroupsUseCase: GetRespondentGroupsUseCase
) : BaseViewModel() {
    /**
     * Holds the second-factor method from the token response. It is null before any attempt, ""
     * while getTokenForLogin runs, and "google" or "sms" when a code is needed.
     */
    private val mutableAuth2faTypeState = MutableStateFlow<String?>(null)
    val auth2faType = mutableAuth2faTypeState.asCommonFlow()
    /**
     * Holds the token that later calls need. login2fa and forceResetPassword take it as an
     * argument from the caller, but resetPassword reads it straight from here.
     */
    private val mutableAuthTokenState = MutableStateFlow<AuthorizationToken?>(null)
    val authToken = mutableAuthTokenState.asCommonFlow()
    /**
     * Holds the raw forcePasswordReset string, which is only set when that string equals
     * "forcePasswordReset".
     */
    private val mutableResetPasswordRequiredState = MutableStateFlow<String?>(null)
    val resetPasswordRequired = mutableResetPasswordRequiredState.asCommonFlow()
    /**
     * Holds the force-reset response data as a JSON string, not as an object, so the UI layer gets
     * a plain string.
     */
    private val mutableResetPasswordDataState = MutableStateFlow<String?>(null)
    val resetPasswordData = mutableResetPasswordDataState.asCommonFlow()
    /**
     * Stays null until a checkLogin call has succeeded, then holds true or false, with false used
     * when the response carries no data.
     */
    private val mutableExternalLoginState = MutableStateFlow<Boolean?>(null)
    val externalLogin: CommonFlow<Boolean?> = mutableExternalLoginState.asCommonFlow()
    private val mutableExternalUrlState = MutableStateFlow<String?>(null)
    val externalUrl: CommonFlow<String?> = mutableExternalUrlState.asCommonFlow()
    /**
     * Carries the Boolean produced by completeLoginUseCase and is only set by doRegister.
     */
    private val mutableShouldClearDatabaseDataState = MutableStateFlow<Boolean?>(null)
    val shouldClearDatabase = mutableShouldClearDatabaseDataState.asCommonFlow()
    /**
     * Set to true only when a login path ends with no second factor and no forced password reset
     * still pending.
     */
    private val mutableOnLoginFinishedState = MutableStateFlow<Boolean?>(null)
    val onLoginFinished = mutableOnLoginFinishedState.asCommonFlow()
    /**
     * Sends username and password for a token, then branches on twoFactorAuthType. Example: "sms"
     * stores the token and publishes "sms". "none" with forcePasswordReset "forcePasswordReset"
     * stores the token and publishes the reset flag. "none" with any other reset value stores the
     * token and sets onLoginFinished.
     */
    fun getTokenForLogin(username: String, password: String) = viewModelScope.launch {
        mutableLoadingState.update { true }
        // Resetting to "" first means that a second attempt returning the same type as before
        // still shows up as a change, because a StateFlow does not emit a value equal to its
        // current one.
        mutableAuth2faTypeState.update { "" }
        getTokenUseCase(CentralTokenRequest(username, password)).collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    // Only the exception message goes into the log text; the credentials are never
                    // logged.
                    SkyresponseLogger.logError(
                        "Get Token failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                }

                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Get token completed with success",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    // A response counts as success only if both token parts are present. Otherwise
                    // it is turned into a ParseResponseError and nothing else is published.
                    if (resource.data.accessToken == null || resource.data.tokenType == null) {
                        handleViewError(SdkException(SdkExceptionReason.ParseResponseError))
                    } else {
                        // Loading is cleared before the type is checked. If twoFactorAuthType is
                        // null or any value other than "google", "sms" or "none", only this line
                        // takes effect and no other state changes.
                        mutableLoadingState.update { false }
                        when {
                            resource.data.twoFactorAuthType.equals(
                                "google"
                            ) || resource.data.twoFactorAuthType.equals("sms") -> {
                                // The !! operators below rely on the null check above, since the
                                // compiler cannot smart-cast these properties.
                                mutableAuthTokenState.update {
                                    AuthorizationToken(
                                        resource.data.accessToken!!,
                                        resource.data.tokenType!!

                                    )
                                }
                                mutableAuth2faTypeState.update { resource.data.twoFactorAuthType }
                            }
                            // On a nullable receiver, equals returns false for null, so a missing
                            // type never matches here.
                            resource.data.twoFactorAuthType.equals("none") -> {
                                // Even when a password reset is forced, the token is still stored,
                                // so that the following forceResetPassword and resetPassword calls
                                // have it.
                                if (resource.data.forcePasswordReset.equals("forcePasswordReset")) {
                                    mutableAuthTokenState.update {
                                        AuthorizationToken(
                                            resource.data.accessToken!!,
                                            resource.data.tokenType!!

                                        )
                                    }
                                    mutableResetPasswordRequiredState.update {
                                        resource.data.forcePasswordReset
                                    }
                                } else {
                                    mutableAuthTokenState.update {
                                        AuthorizationToken(
                                            resource.data.accessToken!!,
                                            resource.data.tokenType!!

                                        )
                                    }
                                    mutableOnLoginFinishedState.update { true }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks whether this username signs in through an external page and publishes that page's URL
     * and the external flag.
     */
    fun checkLogin(username: String) = viewModelScope.launch {
        mutableLoadingState.update { true }
        // Both results are cleared before the call, so an observer never acts on the URL or flag
        // left over from a previous username while the new check is running.
        mutableExternalUrlState.update { null }
        mutableExternalLoginState.update { null }
        checkLoginUseCase(username).collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        "Check login failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                    // return@collect only ends the handling of this one emission; the collection
                    // itself goes on until the flow completes.
                    return@collect
                }

                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Check login completed, external:${resource.data.data?.externalLogin}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    mutableLoadingState.update { false }
                    // The URL may be null even when the check succeeds, for example when the
                    // response has no data.
                    mutableExternalUrlState.update { resource.data.data?.url }
                    mutableExternalLoginState.update { resource.data.data?.externalLogin ?: false }
                }
            }
        }

    }

    /**
     * Pulls the login parameters out of the redirect URL that the external sign-in page returns,
     * and exchanges them through cognitoLoginUseCase. Example: a query of
     * ?token=t&user=u&userpool=p&adminid=7 builds CognitoLoginRequest("t", "u", "p", 7).
     */
    fun cognitoLogin(url: String) = viewModelScope.launch {
        mutableLoadingState.update { true }
        // The outer try catches missing query parameters, a non-numeric adminid and failures
        // thrown by the use-case flow itself. Each one is logged and passed to handleViewError.
        try {
            val urlObj = Uri.parse(url)
            val token: String = urlObj.getQueryParameter("token")
                ?: throw SdkException(SdkExceptionReason.ParseResponseError, "Token from cognito url not found")
            val user: String = urlObj.getQueryParameter("user")
                ?: throw SdkException(SdkExceptionReason.ParseResponseError, "user from cognito url not found")
            val userPool: String = urlObj.getQueryParameter("userpool")
                ?: throw SdkException(SdkExceptionReason.ParseResponseError, "userPool from cognito url not found")
            // toInt throws NumberFormatException for a value like "7a". That exception reaches the
            // outer catch, not the SdkException branch, which only covers a missing parameter.
            val adminId: Int = urlObj.getQueryParameter("adminid")?.toInt()
                    ?: throw SdkException(SdkExceptionReason.ParseResponseError, "adminId from cognito url not found")
            // The four query parameter names must match exactly, including case ("userpool" and
            // "adminid"). A missing one stops the flow before any network call is made.
            cognitoLoginUseCase(CognitoLoginRequest(token, user, userPool, adminId)).collect {
                 when (it) {
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Cognito login failed to complete with error:${it.exception.message}",
                            LoggerUtils.source,
                            LogType.GENERAL,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        handleViewError(it.exception)
                        return@collect
                    }
                    is Resource.Success -> {
                        try {
                            SkyresponseLogger.logInfo(
                                "Cognito Login completed with success",
                                LoggerUtils.source,
                                LogType.GENERAL,
                                LoggerUtils.thread,
                                LogSensitivity.NONSENSITIVE
                            )
                            // The token is read from settingsRepository, not from the success
                            // payload. Throwing inside update aborts the update, so the token
                            // state keeps its old value and the inner catch handles the error.
                            mutableAuthTokenState.update {
                                val authToken = settingsRepository.authToken
                                    ?: throw SdkException(SdkExceptionReason.EmptyAuthentication, "Auth token can't be empty")
                                val tokenType = settingsRepository.tokenType
                                    ?: throw SdkException(SdkExceptionReason.EmptyAuthentication, "Auth token type can't be empty")
                                AuthorizationToken(
                                    authToken,
                                    tokenType
                                )
                            }
                            // onLoginFinished is set only after the token state holds both parts;
                            // a Cognito login never goes through the 2FA or forced-reset branches.
                            mutableOnLoginFinishedState.update { true }
                        } catch (e: Exception) {
                            SkyresponseLogger.logError(
                                "Cognito login failed to parse response with error:${e.message}",
                                LoggerUtils.source,
                                LogType.GENERAL,
                                LoggerUtils.thread,
                                LogSensitivity.NONSENSITIVE,
                                e
                            )
                            handleViewError(e)
                            return@collect
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SkyresponseLogger.logError(
                "Cognito login failed to parse response with error:${e.message}",
                LoggerUtils.source,
                LogType.GENERAL,
                LoggerUtils.thread,
                LogSensitivity.NONSENSITIVE,
                e
            )
            handleViewError(e)
        }
    }

    /**
     * Sends the user's code together with the token from the first step and handles the reply the
     * same way as the no-2FA case of getTokenForLogin. The reply can end in a forced reset or in a
     * finished login.
     */
    fun login2fa(authToken: AuthorizationToken, auth2faCode: String) = viewModelScope.launch {
        mutableLoadingState.update { true }
        // Only authToken.value is sent, so the token type from the first step is not part of this
        // request.
        val data = CentralToken2faRequest(authToken.value, SdkCentral2faRequest(auth2faCode, false))
        getToken2faUseCase(data).collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        "2fa token failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                    return@collect
                }
                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Get token 2fa completed with success",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    // A success can still carry server errors. Any non-empty errors list wins over
                    // the data and becomes a NetworkError whose message lists all the errors
                    // joined together.
                    if (resource.data.errors.isNullOrEmpty()) {
                        // This check guards the !! accesses below; an empty data object is treated
                        // as a parse error in the same way as a missing one.
                        if (resource.data.data?.accessToken == null || resource.data.data?.tokenType == null) {
                            handleViewError(SdkException(SdkExceptionReason.ParseResponseError, "LoginViewModel - 2fa response data cannot be null"))
                            return@collect
                        }
                        mutableLoadingState.update { false }
                        // The explicit null test comes before equals, so a missing
                        // forcePasswordReset falls through to the finished-login branch.
                        if (resource.data.data?.forcePasswordReset != null && resource.data.data!!.forcePasswordReset.equals("forcePasswordReset")) {
                            mutableAuthTokenState.update {
                                AuthorizationToken(
                                    resource.data.data!!.accessToken!!,
                                    resource.data.data!!.tokenType!!
                                )
                            }
                            mutableResetPasswordRequiredState.update { resource.data.data!!.forcePasswordReset!! }
                        } else {
                            mutableAuthTokenState.update {
                                AuthorizationToken(
                                    resource.data.data!!.accessToken!!,
                                    resource.data.data!!.tokenType!!
                                )
                            }
                            mutableOnLoginFinishedState.update { true }
                        }
                    } else {
                        handleViewError(SdkException(SdkExceptionReason.NetworkError, "LoginViewModel - 2fa response came with errors: ${resource.data.errors.joinToString()}"))
                    }
                }
            }
        }
    }

    /**
     * Fetches the data the reset screen needs, using the caller's token, and publishes it as JSON
     * together with that token.
     */
    fun forceResetPassword(authToken: AuthorizationToken) = viewModelScope.launch {
        forcePasswordResetUseCase(authToken.value).collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        "Force Reset password failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                }

                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Forced reset password completed with success",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    // A success with no data is turned into a ParseResponseError, and neither the
                    // token nor the reset data is published.
                    if (resource.data.data == null) {
                        handleViewError(SdkException(SdkExceptionReason.ParseResponseError, "Reset password data cannot be null"))
                    } else {
                        // Serializes with the model's own serializer, so the string's fields
                        // follow SdkCentralForceResetPasswordData's serial names.
                        val resetPasswordData =
                            Json.encodeToString(
                                SdkCentralForceResetPasswordData.serializer(),
                                resource.data.data!!
                            )
                        mutableLoadingState.update { false }
                        // Storing the token passed in here is what lets resetPassword run
                        // afterwards without a token argument of its own.
                        mutableAuthTokenState.update { authToken }
                        mutableResetPasswordDataState.update { resetPasswordData }
                    }
                }
            }
        }
    }

    /**
     * Submits the new password using whatever token is currently in the auth token state, not a
     * token passed in by the caller.
     */
    fun resetPassword(request: SdkCentralResetPasswordRequest) = viewModelScope.launch {
        mutableLoadingState.update { true }
        val value = mutableAuthTokenState.value?.value
        // A null state and an empty token string are both rejected before any call is made, each
        // with an EmptyAuthentication error.
        if (value.isNullOrEmpty()) {
            handleViewError(SdkException(SdkExceptionReason.EmptyAuthentication))
        } else {
            resetPasswordUseCase(
                ResetPasswordRequest(request, value)
            ).collect { resource ->
                when (resource) {
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Force Reset password failed to complete with error:${resource.exception.message}",
                            LoggerUtils.source,
                            LogType.GENERAL,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            resource.exception
                        )
                        handleViewError(resource.exception)
                    }

                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Password reset completed with success",
                            LoggerUtils.source,
                            LogType.GENERAL,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // Success only clears loading; no state flow records that the reset
                        // finished, so callers have to infer it from loading going false without
                        // an error.
                        mutableLoadingState.update { false }
                    }
                }
            }
        }
    }

    /**
     * Completes registration with the form data, the username and the token, then reports whether
     * local data should be cleared.
     */
    fun doRegister(
        request: SdkCentralRegisterRequest,
        username: String,
        token: AuthorizationToken
    ) = viewModelScope.launch {
        mutableLoadingState.update { true }
        completeLoginUseCase(CompleteLoginRequest(request, username, token)).collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        "Register failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                }

                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Full login completed with success",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    // The use case's Boolean result is published before the logged-in flag is
                    // written, so the flag is only set on success.
                    mutableShouldClearDatabaseDataState.update { resource.data }
                    // Marks the user as logged in
                    settingsRepository.isLoginOn = true
                }
            }
        }
    }

    /**
     * Fetches respondent groups; success is only logged, and the returned data is not kept in any
     * of this class's state flows.
     */
    fun getRespondentGroups() = viewModelScope.launch {
        mutableLoadingState.update { true }
        getRespondentGroupsUseCase().collect { resource ->
            when (resource) {
                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        "Get Respondent Group failed to complete with error:${resource.exception.message}",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        resource.exception
                    )
                    handleViewError(resource.exception)
                }

                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Get Respondent Groups completed with success",
                        LoggerUtils.source,
                        LogType.GENERAL,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                }
            }
        }
    }

    /**
     * Resets the base view state and every login flow to null, which is their starting value, so a
     * new attempt begins from the same state as a fresh instance. This is plain code, not a
     * coroutine, so the reset takes effect at once.
     */
    fun clearLoginState() {
        clearViewState()
        mutableAuth2faTypeState.update { null }
        mutableAuthTokenState.update { null }
        mutableResetPasswordRequiredState.update { null }
        mutableResetPasswordDataState.update { null }
        mutableExternalLoginState.update { null }
        mutableExternalUrlState.update { null }
        mutableShouldClearDatabaseDataState.update { null }
        mutableOnLoginFinishedState.update { null }
    }
}
