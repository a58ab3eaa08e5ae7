package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

/**
 * Body of POST /api/2fa: the code the user typed and whether the server should remember the
 * device. Encodes to the keys authCode and rememberMe.
 */
@Serializable
data class SdkCentral2faRequest(
    val authCode: String,
    val rememberMe: Boolean
)
