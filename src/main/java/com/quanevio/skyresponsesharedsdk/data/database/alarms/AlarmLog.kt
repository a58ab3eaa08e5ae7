package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkAlarmLog

/**
 * Builds the SDK log model from the stored entry, copying each field as it is.
 */
fun AlarmLog.toModel(): SdkAlarmLog {
    return SdkAlarmLog(
        id = id,
        logText = logText,
        predefinedId = predefinedId,
        logEventCode = logEventCode,
        respondentId = respondentId,
        respondentInitials = respondentInitials,
        respondentName = respondentName,
        lastUpdated = lastUpdated,
    )
}
