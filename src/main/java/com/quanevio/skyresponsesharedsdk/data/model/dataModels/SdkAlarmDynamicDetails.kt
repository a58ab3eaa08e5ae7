/*
 * Copies alarm detail fields from a serialized payload into a Realm database object. The
 * serializable class maps each PascalCase payload key to a nullable property, so a missing key
 * leaves that property null. The extension function builds a new AlarmDynamicDetails and copies
 * every property onto it. Along the way it turns plain lists into Realm lists, and it converts
 * nested camera, command and linked models through their own toRealmObject functions. Any null
 * list in the source becomes an empty Realm list in the result.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmDynamicDetails
import io.realm.kotlin.ext.realmListOf

/**
 * Every property defaults to null, so decoding accepts a payload that omits any key. Keys must
 * match the SerialName strings exactly, including case, or the value is not read into that
 * property.
 */
@Serializable
@SerialName("SdkAlarmDynamicDetails")
data class SdkAlarmDynamicDetails(

    @SerialName("Active")
    var active: Boolean? = null,

    @SerialName("DeactivatedAlarmTime")
    var deactivatedAlarmTime: String? = null,

    @SerialName("NotifyAfter")
    var notifyAfter: String? = null,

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

    @SerialName("PossibleReasons")
    var possibleReasons: ArrayList<String>? = null,

    @SerialName("RequireReason")
    var requireReason: Boolean? = null,

    @SerialName("ReasonAllowed")
    var reasonAllowed: Boolean? = null,

    @SerialName("ActionAllowed")
    var actionAllowed: Boolean? = null,

    @SerialName("ReasonFreeText")
    var reasonFreeText: Boolean? = null,

    @SerialName("PossibleActions")
    var possibleActions: ArrayList<String>? = null,

    @SerialName("ActionFreeText")
    var actionFreeText: Boolean? = null,

    @SerialName("ClearAllowed")
    var clearAllowed: Boolean? = null,

    @SerialName("SetNotifyAllowed")
    var setNotifyAllowed: Boolean? = null,

    @SerialName("LastLocation")
    var lastLocation: String? = null,

    @SerialName("Presence")
    var presence: Boolean? = null,

    @SerialName("CallType")
    var callType: String? = null,

    @SerialName("CallConnected")
    var callConnected: Boolean? = null,

    @SerialName("CallOnHold")
    var callOnHold: Boolean? = null,

    @SerialName("CallbackTelephoneNumber")
    var callbackTelephoneNumber: String? = null,

    @SerialName("Cameras")
    var cameras: ArrayList<SdkAlarmCamera>? = null,

    @SerialName("Commands")
    var commands: ArrayList<SdkAlarmCommand>? = null,

    @SerialName("Linked")
    var linked: SdkAlarmLinked? = null,

    @SerialName("ProductMeasurements")
    var productMeasurements: ArrayList<String>? = null,

    @SerialName("TaskPlanningTypes")
    var taskPlanningTypes: ArrayList<String>? = null

)

/**
 * Inside apply, plain this is the new Realm object and this@toRealmObject is the source, so each
 * assignment reads from the source and writes to the target. Each call returns a fresh object.
 */
fun SdkAlarmDynamicDetails.toRealmObject(): AlarmDynamicDetails {
    return AlarmDynamicDetails().apply {
        // Scalar values are copied unchanged, nulls included, so a Boolean missing from the
        // payload stays null rather than becoming false.
        this.active = this@toRealmObject.active
        this.deactivatedAlarmTime = this@toRealmObject.deactivatedAlarmTime
        this.notifyAfter = this@toRealmObject.notifyAfter
        this.respondentId = this@toRealmObject.respondentId
        this.respondentOwn = this@toRealmObject.respondentOwn
        this.respondentInitials = this@toRealmObject.respondentInitials
        this.respondentName = this@toRealmObject.respondentName
        this.respondentGroup = this@toRealmObject.respondentGroup
        // The spread passes the ArrayList's items as varargs to realmListOf, keeping their order.
        // For example, ["A", "B"] yields a two-item Realm list, while null yields an empty list
        // instead of null.
        this.possibleReasons = this@toRealmObject.possibleReasons?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
        this.requireReason = this@toRealmObject.requireReason
        this.reasonAllowed = this@toRealmObject.reasonAllowed
        this.actionAllowed = this@toRealmObject.actionAllowed
        this.reasonFreeText = this@toRealmObject.reasonFreeText
        this.possibleActions = this@toRealmObject.possibleActions?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
        this.actionFreeText = this@toRealmObject.actionFreeText
        this.clearAllowed = this@toRealmObject.clearAllowed
        this.setNotifyAllowed = this@toRealmObject.setNotifyAllowed
        this.lastLocation = this@toRealmObject.lastLocation
        this.presence = this@toRealmObject.presence
        this.callType = this@toRealmObject.callType
        this.callConnected = this@toRealmObject.callConnected
        this.callOnHold = this@toRealmObject.callOnHold
        this.callbackTelephoneNumber = this@toRealmObject.callbackTelephoneNumber
        // Each camera is converted through its own toRealmObject before being placed in the Realm
        // list, in source order. Both a null source list and an empty one give an empty list.
        this.cameras = this@toRealmObject.cameras?.let { list -> realmListOf(*list.map { it.toRealmObject() }.toTypedArray()) }
            ?: realmListOf()
        this.commands = this@toRealmObject.commands?.let { list -> realmListOf(*list.map { it.toRealmObject() }.toTypedArray()) }
            ?: realmListOf()
        // Unlike the list fields, this has no empty fallback: a null linked stays null on the
        // stored object.
        this.linked = this@toRealmObject.linked?.toRealmObject()
        this.productMeasurements = this@toRealmObject.productMeasurements?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
        this.taskPlanningTypes = this@toRealmObject.taskPlanningTypes?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
    }
}
