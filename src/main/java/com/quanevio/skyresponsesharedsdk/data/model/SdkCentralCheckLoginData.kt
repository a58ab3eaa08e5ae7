/*
 * Decoded login-check payload: SerialName maps capitalized JSON keys, ExternalLogin must be
 * present, and Url defaults to null.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SdkCentralCheckLoginData(
    @SerialName("ExternalLogin")
    val externalLogin: Boolean,
    @SerialName("Url")
    val url: String? = null
)
