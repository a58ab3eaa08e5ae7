/*
 * Turns a stored alarm coordinates record into the SDK's SdkAlarmCoordinates model.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCoordinates

/**
 * Copies twelve properties across by name, unchanged and with no defaults, so any property not
 * listed here is not carried into the model.
 */
internal fun AlarmCoordinates.toModel(): SdkAlarmCoordinates{
    return SdkAlarmCoordinates(
        latitude = latitude,
        longitude = longitude,
        height = height,
        speed = speed,
        speedAccuracy = speedAccuracy,
        horizontalAccuracy = horizontalAccuracy,
        verticalAccuracy = verticalAccuracy,
        typeIdentifier = typeIdentifier,
        serverTime = serverTime,
        alarmActive = alarmActive,
        method = method,
        type = type
    )
}
