/*
 * Holds the changeable state of an alarm as a Realm embedded object, which cannot exist on its own
 * and is owned by a parent object. It also converts that state into the SDK's plain
 * SdkAlarmDynamicDetails model. The toModel extension reads every field once and turns each
 * RealmList into a fresh ArrayList. It then passes all values by name to the model constructor, so
 * the returned lists are new containers, not the Realm-backed lists.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmDynamicDetails

class AlarmDynamicDetails : EmbeddedRealmObject {
    /**
     * Boolean fields here are nullable, so an absent value stays null rather than becoming false,
     * and toModel passes those nulls through unchanged.
     */
    var active: Boolean? = null
    var deactivatedAlarmTime: String? = null
    var notifyAfter: String? = null
    var respondentId: String? = null
    var respondentOwn: Boolean? = null
    var respondentInitials: String? = null
    var respondentName: String? = null
    var respondentGroup: String? = null
    /**
     * List fields are non-nullable and default to an empty RealmList, so toModel maps them without
     * null checks, and an empty list yields an empty ArrayList.
     */
    var possibleReasons: RealmList<String> = realmListOf()
    var requireReason: Boolean? = null
    var reasonAllowed: Boolean? = null
    var actionAllowed: Boolean? = null
    var reasonFreeText: Boolean? = null
    var possibleActions: RealmList<String> = realmListOf()
    var actionFreeText: Boolean? = null
    var clearAllowed: Boolean? = null
    var setNotifyAllowed: Boolean? = null
    var lastLocation: String? = null
    var presence: Boolean? = null
    var callType: String? = null
    var callConnected: Boolean? = null
    var callOnHold: Boolean? = null
    var callbackTelephoneNumber: String? = null
    var cameras: RealmList<AlarmCamera> = realmListOf()
    var commands: RealmList<AlarmCommand> = realmListOf()
    /**
     * This is the only nested object that may be null, and toModel keeps a null here as null
     * through a safe call.
     */
    var linked: AlarmLinked? = null
    var productMeasurements: RealmList<String> = realmListOf()
    var taskPlanningTypes: RealmList<String> = realmListOf()
}

@Suppress("LongMethod", "LongParameterList")
internal fun AlarmDynamicDetails.toModel(): SdkAlarmDynamicDetails {

    // Each field is read into a local and later passed by name, and scalar values are copied as
    // they are, with no defaults filled in.
    val active = this.active
    val deactivatedAlarmTime = this.deactivatedAlarmTime
    val notifyAfter = this.notifyAfter
    val respondentId = this.respondentId
    val respondentOwn = this.respondentOwn
    val respondentInitials = this.respondentInitials
    val respondentName = this.respondentName
    val respondentGroup = this.respondentGroup
    // orEmpty turns any null element into an empty string, and toCollection(ArrayList()) builds a
    // new mutable list, so a RealmList holding two reasons becomes an ArrayList with the same two
    // strings in the same order.
    val possibleReasons = this.possibleReasons.map { it.orEmpty() }.toCollection(ArrayList())
    val requireReason = this.requireReason
    val reasonAllowed = this.reasonAllowed
    val actionAllowed = this.actionAllowed
    val reasonFreeText = this.reasonFreeText
    val possibleActions = this.possibleActions.map { it.orEmpty() }.toCollection(ArrayList())
    val actionFreeText = this.actionFreeText
    val clearAllowed = this.clearAllowed
    val setNotifyAllowed = this.setNotifyAllowed
    val lastLocation = this.lastLocation
    val presence = this.presence
    val callType = this.callType
    val callConnected = this.callConnected
    val callOnHold = this.callOnHold
    val callbackTelephoneNumber = this.callbackTelephoneNumber
    // Cameras and commands are converted element by element through their own toModel extensions,
    // keeping list order.
    val cameras = this.cameras.map { it.toModel() }.toCollection(ArrayList())
    val commands = this.commands.map { it.toModel() }.toCollection(ArrayList())
    val linked = this.linked?.toModel()
    val productMeasurements = this.productMeasurements.map { it.orEmpty() }.toCollection(ArrayList())
    val taskPlanningTypes = this.taskPlanningTypes.map { it.orEmpty() }.toCollection(ArrayList())
    return SdkAlarmDynamicDetails(
        active = active,
        deactivatedAlarmTime = deactivatedAlarmTime,
        notifyAfter = notifyAfter,
        respondentId = respondentId,
        respondentOwn = respondentOwn,
        respondentInitials = respondentInitials,
        respondentName = respondentName,
        respondentGroup = respondentGroup,
        possibleReasons = possibleReasons,
        requireReason = requireReason,
        reasonAllowed = reasonAllowed,
        actionAllowed = actionAllowed,
        reasonFreeText = reasonFreeText,
        possibleActions = possibleActions,
        actionFreeText = actionFreeText,
        clearAllowed = clearAllowed,
        setNotifyAllowed = setNotifyAllowed,
        lastLocation = lastLocation,
        presence = presence,
        callType = callType,
        callConnected = callConnected,
        callOnHold = callOnHold,
        callbackTelephoneNumber = callbackTelephoneNumber,
        cameras = cameras,
        commands = commands,
        linked = linked,
        productMeasurements = productMeasurements,
        taskPlanningTypes = taskPlanningTypes
    )
}
