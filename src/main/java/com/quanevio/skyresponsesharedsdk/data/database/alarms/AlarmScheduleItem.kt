/*
 * Stores one schedule entry as an embedded Realm object and converts it to an
 * SdkAlarmScheduleItem, copying scalar fields as they are and turning the Realm list of repeat
 * days into an ArrayList.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmScheduleItem
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

fun AlarmScheduleItem.toModel(): SdkAlarmScheduleItem {
    return SdkAlarmScheduleItem(
        id = id,
        name = name,
        startDate = startDate,
        endDate = endDate,
        startTime = startTime,
        endTime = endTime,
        repeatType = repeatType,
        repeatDays = repeatDays.map {
            // A null day becomes 0, so [1, null, 3] yields [1, 0, 3]; the list keeps its length
            // and order.
            it ?: 0
        }.toCollection(ArrayList()),
        exceptionTime = exceptionTime
    )
}

/**
 * Embedded Realm object: stored only inside its parent contact.
 */
class AlarmScheduleItem : EmbeddedRealmObject {
    var id: Int? = null
    var name: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var repeatType: Int? = null
    var repeatDays: RealmList<Int?> = realmListOf()
    var exceptionTime: Boolean? = null
}
