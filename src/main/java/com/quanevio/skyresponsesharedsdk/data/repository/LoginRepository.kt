/*
 * Declares the sign-in, token, password and registration calls against the central server, plus
 * saving the result of a registration. Every call except saveRegisterSettings suspends, and the
 * callers pass in usernames, requests or access tokens.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralCheckLoginResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralForceResetPasswordResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralSetting
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralTokenResponse
import com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken

import java.util.ArrayList

/**
 * Login and registration calls against the central server.
 */
interface LoginRepository {
    /**
     * Doesn't suspend, so it can run outside a coroutine; it accepts a null register response,
     * matching register's nullable return, and reports its outcome as a Boolean.
     */
    fun saveRegisterSettings(token: AuthorizationToken, username: String, result: SdkCentralRegisterResponse?, shouldClearPastData: Boolean): Boolean

    /**
     * Failures are thrown as exceptions; register alone declares a nullable response.
     */
    suspend fun checkLogin(username: String): SdkCentralCheckLoginResponse
    suspend fun token(username: String, password: String): SdkCentralTokenResponse
    suspend fun getAppSettings(appType: String): ArrayList<SdkCentralSetting>
    suspend fun resetPassword(accessToken: String, request: SdkCentralResetPasswordRequest)
    suspend fun forcePasswordReset(accessToken: String): SdkCentralForceResetPasswordResponse
    suspend fun token2fa(accessToken: String, request: SdkCentral2faRequest): SdkCentral2faResponse
    suspend fun register(request: SdkCentralRegisterRequest, username: String, token: AuthorizationToken): SdkCentralRegisterResponse?

    suspend fun cognitoLogin(
        accessToken: String,
        user: String,
        userPool: String,
        adminId: Int
    )

    /**
     * refreshToken and renewalToken take no arguments and return nothing, so the token they act on
     * comes from the implementation, not the caller.
     */
    suspend fun refreshToken()

    suspend fun renewalToken()
}
