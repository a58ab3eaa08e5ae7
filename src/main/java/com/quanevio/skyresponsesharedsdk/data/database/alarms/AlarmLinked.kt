/*
 * Stores the id of a linked alarm as an embedded Realm object and copies it into an SdkAlarmLinked
 * model.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmLinked

class AlarmLinked : EmbeddedRealmObject {
    var alarmId: String? = null
}

fun AlarmLinked.toModel(): SdkAlarmLinked {
    return SdkAlarmLinked(
        alarmId = alarmId
    )
}
