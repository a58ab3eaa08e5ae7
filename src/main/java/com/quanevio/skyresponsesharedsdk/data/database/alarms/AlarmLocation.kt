package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmLocation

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
