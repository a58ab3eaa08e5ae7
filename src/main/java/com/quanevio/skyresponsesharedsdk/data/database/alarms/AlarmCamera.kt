package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCamera

/**
 * Copies each field straight across with no conversion, defaults or null handling of its own.
 */
internal fun AlarmCamera.toModel(): SdkAlarmCamera{
    return SdkAlarmCamera(
        id = this.id,
        title = this.title,
        viewingPermitted = this.viewingPermitted,
        viewingWindowLong = this.viewingWindowLong,
        viewingWindowLongEnd = this.viewingWindowLongEnd,
        viewingWindowShortPeriod = this.viewingWindowShortPeriod
    )
}
