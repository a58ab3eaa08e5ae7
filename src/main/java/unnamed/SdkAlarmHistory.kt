package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmHistory
import io.realm.kotlin.ext.realmListOf

/**
 * Copies the history entry field by field, leaving nullable scalars as they are.
 */
fun SdkAlarmHistory.toRealmObject(): AlarmHistory {
    return AlarmHistory().apply {
        this.alarmId = this@toRealmObject.alarmId
        this.userId = this@toRealmObject.userId
        this.name = this@toRealmObject.name
        this.active = this@toRealmObject.active
        this.serverAlarmTime = this@toRealmObject.serverAlarmTime
        this.alarmText = this@toRealmObject.alarmText
        this.iconRef = this@toRealmObject.iconRef
        this.iconRefFallback = this@toRealmObject.iconRefFallback
        this.respondentId = this@toRealmObject.respondentId
        this.respondentOwn = this@toRealmObject.respondentOwn
        this.respondentInitials = this@toRealmObject.respondentInitials
        this.respondentGroup = this@toRealmObject.respondentGroup
        this.template = this@toRealmObject.template
        // Each log is converted in order. A null log list is stored as an empty RealmList, never
        // as null.
        this.logs = this@toRealmObject.logs?.let { logList -> realmListOf(*logList.map { it.toRealmObject() }.toTypedArray()) }
            ?: realmListOf()
    }
}
