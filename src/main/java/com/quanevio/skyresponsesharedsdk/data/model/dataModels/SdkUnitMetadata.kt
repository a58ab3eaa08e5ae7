/*
 * Holds one unit's metadata record as a kotlinx.serialization data class whose properties map to
 * PascalCase keys.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws a MissingFieldException unless every property without a default is present,
 * while order, location, info and phoneNumbers may be omitted and then stay null.
 */
@Serializable
data class SdkUnitMetadata(
    @SerialName("Id")
    var id: String,
    @SerialName("Order")
    var order: Int? = null,
    @SerialName("Primary")
    var primary: Boolean,
    @SerialName("Quality")
    var quality: Int,
    @SerialName("QualityBoost")
    var qualityBoost: Int,
    @SerialName("Location")
    var location: String? = null,
    @SerialName("SignalStrength")
    var signalStrength: Int,
    @SerialName("Private")
    var `private`: Boolean,
    @SerialName("Home")
    var home: Boolean,
    @SerialName("Shared")
    var shared: Boolean,
    @SerialName("Info")
    var info: String? = null,
    @SerialName("PhoneNumbers")
    var phoneNumbers: ArrayList<SdkUnitPhoneData>? = null

)
