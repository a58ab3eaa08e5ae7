package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The token issued once the 2FA code is accepted. All fields default to null, so decoding succeeds
 * when a key is absent.
 */
@Serializable
data class SdkCentral2faData(
    @SerialName("access_token")
    val accessToken: String? = null,
    @SerialName("token_type")
    val tokenType: String? = null,
    val forcePasswordReset: String? = null
)
