/*
 * Models an alarm's attachments as decoded from JSON with capitalised keys, and copies them into a
 * Realm AlarmAttachments object for storage. Lists of nested types go through each type's own
 * toRealmObject extension, while string lists are copied element by element.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAttachments
import io.realm.kotlin.ext.realmListOf

/**
 * Every field is nullable and defaults to null, so a payload that leaves out any key still
 * decodes.
 */
@Serializable
data class SdkAlarmAttachments (
    @SerialName("Latest")
    var latest                 : String?                         = null,
    @SerialName("Coordinates")
    var coordinates            : ArrayList<SdkAlarmCoordinates>? = null,
    @SerialName("Locations")
    var locations              : ArrayList<SdkAlarmLocation>?    = null,
    @SerialName("Videos")
    var videos                 : ArrayList<String>?              = null,
    @SerialName("Realarms")
    var realarms               : ArrayList<String>?              = null,
    @SerialName("Images")
    var images                 : ArrayList<String>?              = null,
    @SerialName("Links")
    var links                  : ArrayList<SdkAlarmLink>?        = null,
    @SerialName("Logs")
    var logs                   : ArrayList<SdkAlarmLog>?         = null
)

/**
 * Builds a new AlarmAttachments in which every null source list becomes an empty Realm list; only
 * latest can stay null.
 */
fun SdkAlarmAttachments.toRealmObject(): AlarmAttachments {
    return AlarmAttachments().apply {
        latest = this@toRealmObject.latest
        // For example, null coordinates gives realmListOf() with zero items, and two coordinates
        // give two converted entries in the same order.
        coordinates = realmListOf(*this@toRealmObject.coordinates?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        locations = realmListOf(*this@toRealmObject.locations?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        videos = realmListOf(*this@toRealmObject.videos?.toTypedArray() ?: emptyArray())
        realarms = realmListOf(*this@toRealmObject.realarms?.toTypedArray() ?: emptyArray())
        images = realmListOf(*this@toRealmObject.images?.toTypedArray() ?: emptyArray())
        links = realmListOf(*this@toRealmObject.links?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
        logs = realmListOf(*this@toRealmObject.logs?.map { it.toRealmObject() }?.toTypedArray() ?: emptyArray())
    }
}
