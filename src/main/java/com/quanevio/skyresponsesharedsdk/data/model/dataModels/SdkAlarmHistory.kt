/*
 * Carries one alarm history entry from PascalCase JSON into the database model. SdkAlarmHistory is
 * the decoded form, with all fields optional. toRealmObject builds a fresh AlarmHistory, copies
 * the scalars, and converts the nested logs one element at a time through SdkAlarmLog's own
 * toRealmObject.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmHistory
import io.realm.kotlin.ext.realmListOf
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Copies the history entry field by field, leaving nullable scalars as they are.
 */
fun SdkAlarmHistory.toRealmObject(): AlarmHistory {
    // apply runs the block and then returns the new AlarmHistory itself, so the function needs no
    // local variable. Nothing here writes the object to a realm.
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

/**
 * The SerialName strings are the wire keys, so renaming a Kotlin property is fine, but editing a
 * key stops that field from decoding. A history decoded without Logs, or with Logs set to null,
 * still converts and ends up with an empty log list on the stored side.
 */
@Serializable
data class SdkAlarmHistory(
	@SerialName("AlarmId")
	var alarmId: String? = null,
	@SerialName("UserId")
	var userId: Int? = null,
	@SerialName("Name")
	var name: String? = null,
	@SerialName("Active")
	var active: Boolean? = null,
	@SerialName("ServerAlarmTime")
	var serverAlarmTime: String? = null,
	@SerialName("AlarmText")
	var alarmText: String? = null,
	@SerialName("IconRef")
	var iconRef: Int? = null,
	@SerialName("IconRefFallback")
	var iconRefFallback: Int? = null,
	@SerialName("RespondentId")
	var respondentId: String? = null,
	@SerialName("RespondentOwn")
	var respondentOwn: Boolean? = null,
	@SerialName("RespondentInitials")
	var respondentInitials: String? = null,
	@SerialName("RespondentGroup")
	var respondentGroup: String? = null,
	@SerialName("Template")
	var template: String? = null,
	@SerialName("Logs")
	var logs: ArrayList<SdkAlarmLog>? = null
)
