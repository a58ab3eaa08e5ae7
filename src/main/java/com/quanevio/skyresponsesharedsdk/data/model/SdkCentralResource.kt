/*
 * Holds one contact entry decoded by kotlinx.serialization, mapping capitalized JSON keys onto
 * Kotlin properties.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings each key must appear, even with a null
 * value.
 */
@Serializable
data class SdkCentralResource(
    @SerialName("Name") val name: String?,
    @SerialName("Relation") val relation: String?,
    @SerialName("Telephone1") val telephone1: String?,
    @SerialName("Telephone2") val telephone2: String?,
    @SerialName("Telephone3") val telephone3: String?,
    @SerialName("Email") val email: String?
)
