/*
 * Holds one alarm log entry as an embedded Realm object; toModel copies all eight nullable fields
 * by name into an SdkAlarmLog, nulls included.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmLog
import io.realm.kotlin.types.EmbeddedRealmObject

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

/**
 * As an embedded object it has no primary key of its own, so id is an ordinary nullable field.
 */
class AlarmLog: EmbeddedRealmObject {
    var id: Long? = null
    var logText: String? = null
    var predefinedId: Int? = null
    var logEventCode:Int? = null
    var respondentId: String? = null
    var respondentInitials: String? = null
    var respondentName: String? = null
    var lastUpdated: String? = null
}
