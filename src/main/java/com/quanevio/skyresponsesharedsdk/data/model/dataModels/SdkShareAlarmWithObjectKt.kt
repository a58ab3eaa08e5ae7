/*
 * Maps the serializable share-alarm pair onto a new ShareAlarmWithObject database object.
 */
@file:JvmName("SdkShareAlarmWithObjectKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.ShareAlarmWithObject

fun SdkShareAlarmWithObject.toRealmObject(): ShareAlarmWithObject {

    // Null fields copy across unchanged.
    val alarm = ShareAlarmWithObject()
    alarm.nationalId = this.nationalId
    alarm.displayName = this.displayName

    return alarm
}
