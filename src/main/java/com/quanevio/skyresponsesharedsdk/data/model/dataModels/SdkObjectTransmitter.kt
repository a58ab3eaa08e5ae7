/*
 * Holds one transmitter as a serializable record whose properties map to PascalCase JSON keys
 * through @SerialName; every field is nullable and defaults to null, so keys missing from the
 * input decode to null instead of failing.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties are var, so a decoded instance can be edited in place before toRealmObject copies it
 * into an ObjectTransmitter.
 */
@Serializable
data class SdkObjectTransmitter(
    @SerialName("TransmitterId") var transmitterId: Int? = null,
    @SerialName("TransmitterIdentifier") var transmitterIdentifier: String? = null,
    @SerialName("ProductId") var productId: Int? = null,
    @SerialName("ProductName") var productName: String? = null,
    @SerialName("IsAlarmingTransmitter") var isAlarmingTransmitter: Boolean? = null,
    @SerialName("Callback") var callback: String? = null,
    @SerialName("ProductCommands") var productCommands: ArrayList<String>? = null,
    @SerialName("AdditionalInfo") var additionalInfo: SdkAdditionalInformation? = null
)
