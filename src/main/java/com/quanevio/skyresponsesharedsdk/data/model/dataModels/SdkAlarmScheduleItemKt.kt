/*
 * Converts the serializable schedule model into a new Realm AlarmScheduleItem by copying each
 * field across one to one.
 */
@file:JvmName("SdkAlarmScheduleItemKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmScheduleItem
import io.realm.kotlin.ext.realmListOf

fun SdkAlarmScheduleItem.toRealmObject(): AlarmScheduleItem {
    return AlarmScheduleItem().apply {
        this.id = this@toRealmObject.id
        this.name = this@toRealmObject.name
        this.startDate = this@toRealmObject.startDate
        this.endDate = this@toRealmObject.endDate
        this.startTime = this@toRealmObject.startTime
        this.endTime = this@toRealmObject.endTime
        this.repeatType = this@toRealmObject.repeatType
        // A null repeatDays becomes an empty RealmList, never null. Otherwise the values are
        // copied in order, so [1, 3] yields a RealmList holding 1 then 3.
        this.repeatDays = this@toRealmObject.repeatDays?.let { realmListOf(*it.toTypedArray()) } ?: realmListOf()
        this.exceptionTime =this@toRealmObject.exceptionTime
    }
}
