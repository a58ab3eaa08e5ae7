package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded Realm object: no primary key, lives and is deleted with its owner.
 */
class AlarmLog: EmbeddedRealmObject {
    var id: Long? = null
    var logText: String? = null
    var predefinedId: Int? = null
    var logEventCode:Int? = null
    var respondentId: String? = null
    var respondentInitials: String? = null
    var respondentName: String? = null
    var lastUpdated: String? = null
}
