package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkAlarmScheduleItem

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
            // Null repeat days become 0, so the model list never holds nulls; [1, null, 3] gives
            // [1, 0, 3].
            it ?: 0
        }.toCollection(ArrayList()),
        exceptionTime = exceptionTime
    )
}
