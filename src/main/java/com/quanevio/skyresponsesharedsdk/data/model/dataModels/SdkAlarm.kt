/*
 * SdkAlarm is an alarm record decoded from and encoded to JSON whose keys use the PascalCase names
 * given in @SerialName, plus local-only @Transient fields that JSON never fills. Its category
 * property turns the active, called and respondent fields into one SdkAlarmCategory value, reading
 * the nested dynamicDetails when a top-level field is unset. The toRealmObject extension copies
 * the record into a new database Alarm, converting each nested model through its own
 * toRealmObject, so the local-only fields set after decoding are stored along with the decoded
 * ones.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm

@Serializable
data class SdkAlarm(
    @SerialName("AlarmId")
    var alarmId: String,
    @SerialName("UserId")
    var userId: Int? = null,
    @SerialName("Name")
    var name: String? = null,
    @SerialName("TelephoneNumber")
    var telephoneNumber: String? = null,
    @SerialName("CallbackTelephoneNumber")
    var callbackTelephoneNumber: String? = null,
    @SerialName("CallConnected")
    var callConnected: Boolean? = null,
    @SerialName("Called")
    var called: Boolean? = null,
    @SerialName("CalledAnswered")
    var calledAnswered: Boolean? = null,
    @SerialName("Active")
    var active: Boolean? = null,
    @SerialName("CallType")
    var callType: String? = null,
    @SerialName("IconRef")
    var iconRef: Int? = null,
    @SerialName("IconRefFallback")
    var iconRefFallback: Int? = null,
    @SerialName("AlarmText")
    var alarmText: String? = null,
    @SerialName("TextMessage")
    var textMessage: String? = null,
    @SerialName("Level")
    var level: Int? = null,
    @SerialName("Priority")
    var priority: Int? = null,
    @SerialName("DeactivatedAlarmTime")
    var deactivatedAlarmTime: String? = null,
    @SerialName("ServerAlarmTime")
    var serverAlarmTime: String? = null,
    @SerialName("BatteryCharge")
    var batteryCharge: String? = null,
    @SerialName("GsmSignalQuality")
    var gsmSignalQuality: String? = null,
    @SerialName("BaseStationId")
    var baseStationId: String? = null,
    @SerialName("Operator")
    var operator: String? = null,
    @SerialName("DisplayTag")
    var displayTag: String? = null,
    @SerialName("Manufacturer")
    var manufacturer: String? = null,
    @SerialName("Model")
    var model: String? = null,
    @SerialName("Firmware")
    var firmware: String? = null,
    @SerialName("NetworkMode")
    var networkMode: String? = null,
    @SerialName("DefaultOperatorInformation")
    var defaultOperatorInformation: String? = null,
    @SerialName("Flags")
    var flags: ArrayList<Int>? = null,
    @SerialName("AlarmCode")
    var alarmCode: Int? = null,
    @SerialName("AlarmTypeCode")
    var alarmTypeCode: Int? = null,
    @SerialName("TriggerIdentifier")
    var triggerIdentifier: String? = null,
    @SerialName("ReminderTimeout")
    var reminderTimeout: Int? = null,
    @SerialName("UseSound")
    var useSound: String? = null,
    @SerialName("AdditionalInfo")
    var additionalInfo: String? = null,
    @SerialName("PlannedTime")
    var plannedTime: String? = null,
    @SerialName("TaskType")
    var taskType: String? = null,
    @SerialName("MapAreas")
    var mapAreas: String? = null,
    @SerialName("RespondentId")
    var respondentId: String? = null,
    @SerialName("RespondentOwn")
    var respondentOwn: Boolean? = null,
    @SerialName("RespondentInitials")
    var respondentInitials: String? = null,
    @SerialName("RespondentName")
    var respondentName: String? = null,
    @SerialName("RespondentGroup")
    var respondentGroup: String? = null,
    @SerialName("RespondentCount")
    var respondentCount: Int? = null,
    @SerialName("LastLocation")
    var lastLocation: String? = null,
    @SerialName("Presence")
    var presence: Boolean? = null,
    @SerialName("Template")
    var template: String? = null,
    @SerialName("TransmitterDetails")
    var transmitterDetails: SdkTransmitterDetails? = null,
    @SerialName("ObjectTransmitters")
    var objectTransmitters: ArrayList<SdkObjectTransmitter>? = null,
    @SerialName("DynamicDetails")
    var dynamicDetails: SdkAlarmDynamicDetails? = null,
    @Transient
    var attachments: SdkAlarmAttachments? = null,

    @Transient
    var userDetails: SdkAlarmUserDetails? = null,

    @Transient
    var history: ArrayList<SdkAlarmHistory>? = null,

    @Transient
    var imageByteArray: ByteArray? = null,

    @Transient
    var imageThumbByteArray: ByteArray? = null,

    @Transient
    var cancelNotification: Boolean = false,

    @Transient
    var id: Long? = null,

    @Transient
    var notificationSent: Boolean = false
) {

    // The top-level respondentOwn wins only when it is true; false or null falls through to
    // dynamicDetails. For example, respondentOwn = false with dynamicDetails.respondentOwn = true
    // gives true, and a null dynamicDetails gives false.
    fun isMine() = if (respondentOwn == true) true else dynamicDetails?.respondentOwn == true

    // A non-empty top-level respondentId is enough on its own. Otherwise the answer comes from
    // dynamicDetails.respondentId, and a null dynamicDetails makes isNullOrEmpty true, so the
    // result is false.
    fun getHaveRespondent() =
        if (respondentId.isNullOrEmpty()) {
            dynamicDetails?.respondentId.isNullOrEmpty()
                .not()
        } else {
            true
        }

    // This is a getter with no backing field, so it is worked out again on every read and is not
    // part of the serialized JSON. The branches are tried in order, so an inactive alarm is
    // deactivated even if it is also called.
    val category get() =
        when {
            // Only an explicit false counts here, so a null active falls through to the later
            // checks.
            active == false -> SdkAlarmCategory.deactivated
            // Both flags must be set exactly: a null calledAnswered falls through to the
            // respondent checks.
            called == true && calledAnswered == false -> SdkAlarmCategory.assigned
            else -> {
                when {
                    // Worked case: active = true, called = null, respondentId = "",
                    // dynamicDetails.respondentId = "x" and both respondentOwn values not true
                    // gives responded, because a respondent exists but isMine() is false.
                    getHaveRespondent().not() -> SdkAlarmCategory.notResponded
                    isMine().not() -> SdkAlarmCategory.responded
                    isMine() -> SdkAlarmCategory.myResponsibility
                    else -> SdkAlarmCategory.notResponded
                }
            }
        }
}

/**
 * Builds a fresh Alarm on each call and copies every field across, including the transient id,
 * attachments, userDetails, history and both notification flags. The two image byte arrays are not
 * copied.
 */
fun SdkAlarm.toRealmObject(): Alarm {
    return Alarm().apply {
        // The id is copied as-is and may be null.
        this.id = this@toRealmObject.id
        this.alarmId = this@toRealmObject.alarmId
        this.userId = this@toRealmObject.userId
        this.name = this@toRealmObject.name
        this.telephoneNumber = this@toRealmObject.telephoneNumber
        this.callbackTelephoneNumber = this@toRealmObject.callbackTelephoneNumber
        this.callConnected = this@toRealmObject.callConnected
        this.called = this@toRealmObject.called
        this.calledAnswered = this@toRealmObject.calledAnswered
        this.active = this@toRealmObject.active
        this.callType = this@toRealmObject.callType
        this.iconRef = this@toRealmObject.iconRef
        this.iconRefFallback = this@toRealmObject.iconRefFallback
        this.alarmText = this@toRealmObject.alarmText
        this.textMessage = this@toRealmObject.textMessage
        this.level = this@toRealmObject.level
        this.priority = this@toRealmObject.priority
        this.deactivatedAlarmTime = this@toRealmObject.deactivatedAlarmTime
        this.serverAlarmTime = this@toRealmObject.serverAlarmTime
        this.batteryCharge = this@toRealmObject.batteryCharge
        this.gsmSignalQuality = this@toRealmObject.gsmSignalQuality
        this.baseStationId = this@toRealmObject.baseStationId
        this.operator = this@toRealmObject.operator
        this.displayTag = this@toRealmObject.displayTag
        this.manufacturer = this@toRealmObject.manufacturer
        this.model = this@toRealmObject.model
        this.firmware = this@toRealmObject.firmware
        this.networkMode = this@toRealmObject.networkMode
        this.defaultOperatorInformation = this@toRealmObject.defaultOperatorInformation
        // The flags are appended to the list the Alarm already holds rather than assigned, and a
        // null source list adds nothing.
        this.flags.addAll(this@toRealmObject.flags?: emptyList())
        this.alarmCode = this@toRealmObject.alarmCode
        this.alarmTypeCode = this@toRealmObject.alarmTypeCode
        this.triggerIdentifier = this@toRealmObject.triggerIdentifier
        this.reminderTimeout = this@toRealmObject.reminderTimeout
        this.useSound = this@toRealmObject.useSound
        this.additionalInfo = this@toRealmObject.additionalInfo
        this.plannedTime = this@toRealmObject.plannedTime
        this.taskType = this@toRealmObject.taskType
        this.mapAreas = this@toRealmObject.mapAreas
        this.respondentId = this@toRealmObject.respondentId
        this.respondentOwn = this@toRealmObject.respondentOwn
        this.respondentInitials = this@toRealmObject.respondentInitials
        this.respondentName = this@toRealmObject.respondentName
        this.respondentGroup = this@toRealmObject.respondentGroup
        this.respondentCount = this@toRealmObject.respondentCount
        this.lastLocation = this@toRealmObject.lastLocation
        this.presence = this@toRealmObject.presence
        this.template = this@toRealmObject.template
        // A null nested object stays null. A non-null one is converted through its own
        // toRealmObject extension.
        this.transmitterDetails = this@toRealmObject.transmitterDetails?.toRealmObject()
        // Each transmitter is converted in list order and appended. A null list adds nothing, just
        // as with flags.
        this.objectTransmitters.addAll(this@toRealmObject.objectTransmitters?.map { it.toRealmObject() }?: emptyList())
        this.dynamicDetails = this@toRealmObject.dynamicDetails?.toRealmObject()
        // Attachments and userDetails are @Transient, so they reach the database only if code sets
        // them on the SdkAlarm before this call.
        this.attachments = this@toRealmObject.attachments?.toRealmObject()
        this.userDetails = this@toRealmObject.userDetails?.toRealmObject()
        // Each history entry is converted in order and appended. A null history adds nothing.
        this.history.addAll(this@toRealmObject.history?.map { it.toRealmObject() }?: emptyList())
        // Both notification flags are local-only, so copying them here is how they are kept
        // outside the JSON.
        this.cancelNotification = this@toRealmObject.cancelNotification
        this.notificationSent = this@toRealmObject.notificationSent
    }
}
