package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmLocation
import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Copies the stored location into the SDK model; values pass through unchanged.
 */
fun AlarmLocation.toModel(): SdkAlarmLocation {
    return SdkAlarmLocation(
        id = id,
        text = text,
        serverTime = serverTime
    )
}

/**
 * Embedded Realm object with no primary key of its own, stored only inside its parent attachments.
 */
open class AlarmLocation : EmbeddedRealmObject {
    var id: Int? = null
    var text: String? = null
    var serverTime: String? = null
}
