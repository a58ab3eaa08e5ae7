/*
 * Holds one user record with name, phone numbers and optional extra key-value entries, and maps
 * each property to a PascalCase key when serialized.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing PositioningEnabled key decodes as false and a missing AdditionalInformation key as
 * null, but an explicit JSON null is still kept.
 */
@Serializable
data class SdkCentralObject(
    @SerialName("UserId")
    val userId: String,
    @SerialName("Name")
    val name: String,
    @SerialName("TelephoneNumber")
    val telephoneNumber: String,
    @SerialName("ExchangeTelephoneNumber")
    val exchangeTelephoneNumber: String?,
    @SerialName("PositioningEnabled")
    val positioningEnabled: Boolean? = false,

    @SerialName("AdditionalInformation")
    val additionalInformation: List<SdkCentralKeyValue>? = null
)
