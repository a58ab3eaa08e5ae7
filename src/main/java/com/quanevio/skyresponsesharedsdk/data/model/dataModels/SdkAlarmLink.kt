/*
 * Holds an alarm link in serialized form and copies it into a new database AlarmLink object.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so input missing any of the capitalized keys still decodes.
 */
@Serializable
@SerialName("SdkAlarmLink")
data class SdkAlarmLink(
    @SerialName("LinkUrl")
    var linkUrl: String? = null,

    @SerialName("LinkDescription")
    var linkDescription: String? = null,

    @SerialName("LastUpdated")
    var lastUpdated: String? = null
)

/**
 * Builds a fresh AlarmLink on every call, assigning all three fields as they are, nulls included.
 */
fun SdkAlarmLink.toRealmObject(): AlarmLink {
    return AlarmLink().apply {
        this.linkUrl = this@toRealmObject.linkUrl
        this.linkDescription = this@toRealmObject.linkDescription
        this.lastUpdated = this@toRealmObject.lastUpdated
    }
}
