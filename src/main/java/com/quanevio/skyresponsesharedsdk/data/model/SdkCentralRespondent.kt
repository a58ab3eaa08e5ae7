/*
 * Holds one respondent record as exchanged in JSON, mapping PascalCase keys onto Kotlin
 * properties, and its toString re-encodes the record to JSON.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only respondentId lacks a default, so decoding JSON without RespondentId fails, while any other
 * missing key takes its default. The four flags become false when their key is absent but stay
 * null when sent as null. Instant fields use the kotlinx-datetime serializer for ISO-8601 text.
 * Because the default Json leaves encodeDefaults off, toString omits properties still at their
 * defaults.
 */
@Serializable
data class SdkCentralRespondent (
    @SerialName("RespondentId")
    val respondentId: Long,

    @SerialName("RemoteId")
    val remoteId: Long? = null,

    @SerialName("Username")
    val username: String? = null,

    @SerialName("Name")
    val name: String? = null,

    @SerialName("Initials")
    val initials: String? = null,

    @SerialName("Telephone")
    val telephone: String? = null,

    @SerialName("TwilioUserName")
    val twilioUserName: String? = null,

    @SerialName("Language")
    val language: String? = null,

    @SerialName("Status")
    val status: String? = null,

    @SerialName("LoggedIn")
    val isLoggedIn: Boolean? = false,

    @SerialName("Active")
    val isActive: Boolean? = false,

    @SerialName("Busy")
    val isBusy: Boolean? = false,

    @SerialName("UsingTwilio")
    val isUsingTwilio: Boolean? = false,

    @SerialName("Latitude")
    val latitude: Double? = null,

    @SerialName("Longitude")
    val longitude: Double? = null,

    @SerialName("LastUpdate")
    val lastUpdate: Instant? = null,

    @SerialName("LocationText")
    val locationText: String? = null,

    @SerialName("LocationTime")
    val locationTime: Instant? = null,

    @SerialName("RcName")
    val rcName: String? = null,

    @SerialName("RcDisplayName")
    val rcDisplayName: String? = null
) {
    // Renders the respondent as its JSON form.
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
