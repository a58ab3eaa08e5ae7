package com.quanevio.skyresponsesharedsdk.data.repository.model

/**
 * An access token with its type (e.g. "bearer"), as issued by /api/token or /api/2fa.
 */
data class AuthorizationToken(
    val value: String,
    val type: String
)
