/*
 * Turns a position record from PascalCase JSON into a stored AlarmCoordinates. The JSON is first
 * read into SdkAlarmCoordinates, where every field is optional. toRealmObject then copies each
 * value across unchanged, so nulls stay null and nothing is rounded or checked.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCoordinates
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Copies each field into a new AlarmCoordinates built by its constructor. A property not listed
 * here keeps its default.
 */
fun SdkAlarmCoordinates.toRealmObject(): AlarmCoordinates {
    // Inside with, the bare names on the left resolve to the new AlarmCoordinates, while
    // this@toRealmObject reads from the source. Dropping the qualifier would copy the new object's
    // own default back into itself.
    val realmObject = AlarmCoordinates()
    with(realmObject) {
        latitude = this@toRealmObject.latitude
        longitude = this@toRealmObject.longitude
        height = this@toRealmObject.height
        speed = this@toRealmObject.speed
        speedAccuracy = this@toRealmObject.speedAccuracy
        horizontalAccuracy = this@toRealmObject.horizontalAccuracy
        verticalAccuracy = this@toRealmObject.verticalAccuracy
        typeIdentifier = this@toRealmObject.typeIdentifier
        serverTime = this@toRealmObject.serverTime
        alarmActive = this@toRealmObject.alarmActive
        method = this@toRealmObject.method
        type = this@toRealmObject.type
    }
    return realmObject
}

/**
 * Every field defaults to null, so a payload that carries only Latitude and Longitude still
 * decodes, and Speed and the accuracy fields stay null.
 */
@Serializable
data class SdkAlarmCoordinates(
    @SerialName("Latitude")
    var latitude: Double? = null,
    @SerialName("Longitude")
    var longitude: Double? = null,
    @SerialName("Height")
    var height: Double? = null,
    @SerialName("Speed")
    var speed: Double? = null,
    @SerialName("SpeedAccuracy")
    var speedAccuracy: Double? = null,
    @SerialName("HorizontalAccuracy")
    var horizontalAccuracy: Double? = null,
    @SerialName("VerticalAccuracy")
    var verticalAccuracy: Double? = null,
    @SerialName("TypeIdentifier")
    var typeIdentifier: Int? = null,
    @SerialName("ServerTime")
    var serverTime: String? = null,
    @SerialName("AlarmActive")
    var alarmActive: Boolean? = null,
    @SerialName("Method")
    var method: String? = null,
    @SerialName("Type")
    var type: String? = null,
)
