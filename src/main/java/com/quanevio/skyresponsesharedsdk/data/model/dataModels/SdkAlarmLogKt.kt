/*
 * Converts a decoded SdkAlarmLog into an AlarmLog database object by copying its eight fields
 * across unchanged.
 */
@file:JvmName("SdkAlarmLogKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmLog

fun SdkAlarmLog.toRealmObject() : AlarmLog {
    // Each call builds a new AlarmLog, and null values are copied as they are.
    return AlarmLog().also {
        it.id = this.id
        it.logText = this.logText
        it.predefinedId = this.predefinedId
        it.logEventCode = this.logEventCode
        it.respondentId = this.respondentId
        it.respondentInitials = this.respondentInitials
        it.respondentName = this.respondentName
        it.lastUpdated = this.lastUpdated
    }
}
