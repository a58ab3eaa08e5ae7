/*
 * Serializable envelope holding an optional token payload and an optional error list.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralError
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralTokenResponse
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so either may be absent when decoding.
 */
@Serializable
data class SdkCentralRefreshTokenResponse(
    val data : SdkCentralTokenResponse? = null,
    val errors: ArrayList<SdkCentralError>? = null
)
