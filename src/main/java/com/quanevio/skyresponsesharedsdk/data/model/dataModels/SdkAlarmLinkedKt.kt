/*
 * Maps an SdkAlarmLinked to a freshly built AlarmLinked database object, copying its alarm id even
 * when null.
 */
@file:JvmName("SdkAlarmLinkedKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLinked

// --- Mappers ---

fun SdkAlarmLinked.toRealmObject(): AlarmLinked {
    val obj = AlarmLinked()
    obj.alarmId = this.alarmId
    return obj
}
