/*
 * Serializable name and description pair; neither field has a default, so decoding fails if either
 * key is missing.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRenewalTokenData(
    val name: String,
    val description: String
)
