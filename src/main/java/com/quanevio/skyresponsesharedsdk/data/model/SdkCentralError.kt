/*
 * Serializable error whose name and description stay null when absent from the input.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralError(
    var name: String? = null,
    val description: String? = null
)
