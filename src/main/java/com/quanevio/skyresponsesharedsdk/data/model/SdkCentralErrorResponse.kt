/*
 * Serializable error body; both fields default to null, so a JSON reply may omit either key.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralErrorResponse(
    val error: String? = null,
    @SerialName("error_description") val errorDescription: String? = null
)
