package com.quanevio.skyresponsesharedsdk.domain.usecase.model

/**
 * Credentials for POST /api/token.
 */
data class CentralTokenRequest(
    val username: String,
    val password: String
)
