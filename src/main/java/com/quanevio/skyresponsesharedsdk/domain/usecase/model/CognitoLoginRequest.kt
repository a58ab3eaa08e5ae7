/*
 * Carries access token, user, user pool and admin id together as one data value.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

data class CognitoLoginRequest(
    val accessToken: String,
    val user: String,
    val userPool: String,
    val adminId: Int,
)
