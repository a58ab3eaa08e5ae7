package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import unnamed.SdkAlarmDynamicDetails
import unnamed.SdkAlarmHistory
import unnamed.SdkAlarmUserDetails
import unnamed.SdkObjectTransmitter
import unnamed.SdkTransmitterDetails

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

    // A top-level true wins outright. A top-level false or null still defers to dynamicDetails,
    // and a missing dynamicDetails yields false.
    fun isMine() = if (respondentOwn == true) true else dynamicDetails?.respondentOwn == true

    // An empty respondentId counts as absent, the same as null. The dynamicDetails value is used
    // only when the top-level one is null or empty.
    fun getHaveRespondent() =
        if (respondentId.isNullOrEmpty()) {
            dynamicDetails?.respondentId.isNullOrEmpty()
                .not()
        } else {
            true
        }

    // Checks run in order and the first match wins. A deactivated alarm is always reported as
    // deactivated, whatever its call or respondent state.
    fun getCategory() =
        when {
            // Only an explicit false counts. A null active flag falls through to the later checks.
            active == false -> SdkAlarmCategory.deactivated
            // Both flags must be set explicitly. A null calledAnswered does not make the alarm
            // assigned.
            called == true && calledAnswered == false -> SdkAlarmCategory.assigned
            else -> {
                when {
                    // With no respondent in either place, ownership is not consulted.
                    getHaveRespondent().not() -> SdkAlarmCategory.notResponded
                    isMine().not() -> SdkAlarmCategory.responded
                    isMine() -> SdkAlarmCategory.myResponsibility
                    else -> SdkAlarmCategory.notResponded
                }
            }
        }
}
