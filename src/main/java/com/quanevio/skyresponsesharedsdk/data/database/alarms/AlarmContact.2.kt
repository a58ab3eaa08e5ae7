package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

/**
 * Embedded object: it exists only inside its parent record, has no primary key, and is deleted
 * along with that parent.
 */
class AlarmContact : EmbeddedRealmObject {
    var contactId: Int? = null
    var externalId: String? = null
    var order: Int? = null
    var name: String? = null
    var relation: String? = null
    var email: String? = null
    var telephone1: String? = null
    var telephone2: String? = null
    var telephone3: String? = null
    var pin: String? = null
    var callable: Boolean? = null
    var billingReference: String? = null
    var isResource: Boolean? = null
    var startTime: String? = null
    var endTime: String? = null
    var active: Boolean? = null
    var loggedIn: Boolean? = null
    var resource: String? = null
    var globalType: Int? = null
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Realm lists cannot be nullable, so this starts empty rather than null.
     */
    var scheduleItems: RealmList<AlarmScheduleItem> = realmListOf()
}
