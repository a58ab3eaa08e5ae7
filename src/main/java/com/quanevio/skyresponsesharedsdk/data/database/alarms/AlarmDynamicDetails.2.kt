package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

/**
 * Embedded Realm object: it has no primary key and exists only inside its parent, so it is saved
 * and deleted with that parent.
 */
class AlarmDynamicDetails : EmbeddedRealmObject {
    /**
     * Nullable flags keep an unset value distinct from false.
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
     * Lists default to empty, never null, so callers can iterate directly.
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
    var linked: AlarmLinked? = null
    var productMeasurements: RealmList<String> = realmListOf()
    var taskPlanningTypes: RealmList<String> = realmListOf()
}
