/*
 * Stores an alarm's history record in Realm and converts it into the SDK's SdkAlarmHistory model.
 * Scalar fields are nullable, and logs holds AlarmLog entries; toModel copies each field across
 * and converts every log through its own toModel into a new ArrayList, in list order.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmHistory

class AlarmHistory : RealmObject {
    var alarmId: String? = null
    var userId: Int? = null
    var name: String? = null
    var active: Boolean? = null
    var serverAlarmTime: String? = null
    var alarmText: String? = null
    var iconRef: Int? = null
    var iconRefFallback: Int? = null
    var respondentId: String? = null
    var respondentOwn: Boolean? = null
    var respondentInitials: String? = null
    var respondentGroup: String? = null
    var template: String? = null
    /**
     * Defaults to an empty list, so toModel gives an empty ArrayList rather than null when no logs
     * are stored.
     */
    var logs: RealmList<AlarmLog> = realmListOf()
}

fun AlarmHistory.toModel(): SdkAlarmHistory {
    return SdkAlarmHistory(
        alarmId = alarmId,
        userId= userId,
        name = name,
        active = active,
        serverAlarmTime = serverAlarmTime,
        alarmText = alarmText,
        iconRef = iconRef,
        iconRefFallback = iconRefFallback,
        respondentId = respondentId,
        respondentOwn = respondentOwn,
        respondentInitials = respondentInitials,
        respondentGroup = respondentGroup,
        template = template,
        logs = logs.map {  log -> log.toModel() }.toCollection(ArrayList())
    )
}
