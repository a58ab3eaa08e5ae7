package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded Realm object: it exists only inside its parent object and has no primary key.
 */
class AlarmCommand : EmbeddedRealmObject {
    var id: Int? = null
    var commandId : Int? = null
    var triggerType : String? = null
    var triggerIdentifier : String? = null
    var triggerArgs : String? = null
    var groupId : String? = null
    var inputType : Int? = null
    var alarmProduct : String? = null
    var userHaveProduct : String? = null
}
