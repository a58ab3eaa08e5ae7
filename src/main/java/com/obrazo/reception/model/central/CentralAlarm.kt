/*
 * Alarm record whose fields Gson fills from the JSON keys named by @SerializedName, keeping the
 * initializer value whenever a key is absent. Non-null primitives fall back to false, 0 or, for
 * active, true, while nullable fields stay null. Date fields parse only if the incoming text
 * matches the date format of the Gson instance that reads them.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName
import java.util.Date

class CentralAlarm {
    @SerializedName("AlarmText")
    var alarmText: String? = null

    @SerializedName("CalledAnswered")
    var calledAnswered = false

    @SerializedName("Called")
    var called = false

    @SerializedName("DeactivatedAlarmTime")
    var deactivatedAlarmTime: Date? = null

    @SerializedName("TextMessage")
    var textMessage: String? = null

    @SerializedName("TaskType")
    var taskType: String? = null

    @SerializedName("RespondentGroup")
    var respondentGroup: String? = null

    /**
     * Plain Int, so a missing or null AlarmCode leaves 0, which looks the same as an explicit 0.
     */
    @SerializedName("AlarmCode")
    var alarmCode = 0

    @SerializedName("RespondentId")
    var respondentId: String? = null

    @SerializedName("IconRef")
    var iconRef: Long? = null

    @SerializedName("Level")
    var level: Int? = null

    @SerializedName("Presence")
    var presence: Boolean? = null

    @SerializedName("AlarmTypeCode")
    var alarmTypeCode = 0

    @SerializedName("RespondentOwn")
    var respondentOwn: Boolean? = null

    @SerializedName("IconRefFallback")
    var iconRefFallback: Long? = null

    /**
     * Also a plain Int, so an absent RespondentCount reads as zero respondents rather than
     * unknown.
     */
    @SerializedName("RespondentCount")
    var respondentCount = 0

    @SerializedName("Readonly")
    var readonly = false

    @SerializedName("CallbackTelephoneNumber")
    var callbackTelephoneNumber: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("LastLocation")
    var lastLocation: String? = null

    @SerializedName("Template")
    var template: String? = null

    @SerializedName("ServerAlarmTime")
    var serverAlarmTime: Date? = null

    @SerializedName("AlarmId")
    var alarmId: String? = null

    @SerializedName("RespondentInitials")
    var respondentInitials: String? = null

    @SerializedName("NotifyAfter")
    var notifyAfter: Date? = null

    @SerializedName("UserId")
    var userId: Long? = null

    @SerializedName("PlannedTime")
    var plannedTime: Date? = null

    /**
     * Defaults to true, so an alarm whose JSON omits Active counts as active.
     */
    @SerializedName("Active")
    var active = true

    @SerializedName("Priority")
    var priority: Int? = null

    @SerializedName("ReminderTimeout")
    var reminderTimeout: Long? = null

    @SerializedName("CallType")
    var callType: String? = null

    /**
     * UseSound arrives as a string, not a boolean, so callers must interpret its text.
     */
    @SerializedName("UseSound")
    var useSound: String? = null
}
