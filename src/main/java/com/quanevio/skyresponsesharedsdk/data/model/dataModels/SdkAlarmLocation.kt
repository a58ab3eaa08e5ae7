/*
 * Holds an alarm location decoded from JSON with capitalized keys and copies it field by field
 * into a database AlarmLocation.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLocation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that lacks a key still decodes, leaving that field null.
 */
@Serializable
data class SdkAlarmLocation(
    @SerialName("Id")
    var id: Int? = null,
    @SerialName("Text")
    var text: String? = null,
    @SerialName("ServerTime")
    var serverTime: String? = null,
)

fun SdkAlarmLocation.toRealmObject(): AlarmLocation {
    /**
     * The labeled receiver tells the source fields apart from the new object's own, and null
     * values are copied as they are.
     */
    return AlarmLocation().apply {
        this.id = this@toRealmObject.id
        this.text = this@toRealmObject.text
        this.serverTime = this@toRealmObject.serverTime
    }
}
