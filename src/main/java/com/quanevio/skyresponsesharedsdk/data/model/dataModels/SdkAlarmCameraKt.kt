/*
 * Converts the serializable alarm camera model into the AlarmCamera type from the app's database
 * package.
 */
@file:JvmName("SdkAlarmCameraKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCamera

/**
 * Builds a new AlarmCamera on each call and copies all six fields across unchanged, so null values
 * stay null.
 */
fun SdkAlarmCamera.toRealmObject(): AlarmCamera{
    val camera = AlarmCamera()
    camera.id = id
    camera.title = title
    camera.viewingPermitted = viewingPermitted
    camera.viewingWindowLong = viewingWindowLong
    camera.viewingWindowLongEnd = viewingWindowLongEnd
    camera.viewingWindowShortPeriod = viewingWindowShortPeriod
    return  camera
}
