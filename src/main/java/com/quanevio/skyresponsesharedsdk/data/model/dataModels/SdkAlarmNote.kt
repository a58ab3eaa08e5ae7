/*
 * Holds one alarm note as a kotlinx-serializable record whose properties map to capitalized JSON
 * keys.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts JSON with any of these keys missing, and
 * the timestamps stay unparsed strings.
 */
@Serializable
data class SdkAlarmNote (
    @SerialName("UID") var uid: String? = null,
    @SerialName("AdminId") var adminId: Int? = null,
    @SerialName("AdminName") var adminName: String? = null,
    @SerialName("UserId") var userId: Int? = null,
    @SerialName("Note") var note: String? = null,
    @SerialName("Created") var created: String? = null,
    @SerialName("LastUpdated") var lastUpdated: String? = null,
    @SerialName("NoteType") var noteType: Int? = null,
)
