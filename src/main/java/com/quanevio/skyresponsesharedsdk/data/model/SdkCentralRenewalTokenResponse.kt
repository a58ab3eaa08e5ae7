/*
 * Serializable response with optional token data and an error list; each is null when missing from
 * the input.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRenewalTokenResponse(
    val data: SdkCentralRenewalTokenData? = null,
    val errors: ArrayList<SdkCentralError>? = null
)
