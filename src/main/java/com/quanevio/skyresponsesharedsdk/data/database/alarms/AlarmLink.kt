/*
 * Holds a link's URL, description and update text as an embedded Realm object, and converts it to
 * the plain SDK link model.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmLink

class AlarmLink: EmbeddedRealmObject {
    var linkUrl: String? = null
    var linkDescription: String? = null
    var lastUpdated: String? = null
}

/**
 * Copies all three fields, nulls included, into the SDK model.
 */
fun AlarmLink.toModel(): SdkAlarmLink = SdkAlarmLink(
    linkUrl = linkUrl,
    linkDescription = linkDescription,
    lastUpdated = lastUpdated
)
