/*
 * Pairs a non-null key and value, serialized under the field names Key and Value.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralKeyValue(
    @SerialName("Key")
    val key: String,
    @SerialName("Value")
    val value: String
)
