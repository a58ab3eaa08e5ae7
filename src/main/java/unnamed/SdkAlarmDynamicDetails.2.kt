package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmDynamicDetails
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.toRealmObject
import io.realm.kotlin.ext.realmListOf

/**
 * Builds a new AlarmDynamicDetails from the SDK model. Scalar fields are copied as they are, nulls
 * included.
 */
fun SdkAlarmDynamicDetails.toRealmObject(): AlarmDynamicDetails {
    return AlarmDynamicDetails().apply {
        this.active = this@toRealmObject.active
        this.deactivatedAlarmTime = this@toRealmObject.deactivatedAlarmTime
        this.notifyAfter = this@toRealmObject.notifyAfter
        this.respondentId = this@toRealmObject.respondentId
        this.respondentOwn = this@toRealmObject.respondentOwn
        this.respondentInitials = this@toRealmObject.respondentInitials
        this.respondentName = this@toRealmObject.respondentName
        this.respondentGroup = this@toRealmObject.respondentGroup
        // A null list from the SDK becomes an empty RealmList, so every list field is non-null
        // afterwards. Elements are spread into a new list rather than shared with the source.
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
        // Each camera and command is converted one element at a time, keeping order. A null source
        // list gives an empty list.
        this.cameras = this@toRealmObject.cameras?.let { list -> realmListOf(*list.map { it.toRealmObject() }.toTypedArray()) }
            ?: realmListOf()
        this.commands = this@toRealmObject.commands?.let { list -> realmListOf(*list.map { it.toRealmObject() }.toTypedArray()) }
            ?: realmListOf()
        // Unlike the lists, a missing linked entry stays null.
        this.linked = this@toRealmObject.linked?.toRealmObject()
        this.productMeasurements = this@toRealmObject.productMeasurements?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
        this.taskPlanningTypes = this@toRealmObject.taskPlanningTypes?.let { realmListOf(*it.toTypedArray()) }
            ?: realmListOf()
    }
}
