package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject

// The Realm compiler plugin generates the accessors for these properties: they read and
// write through the managed object when one is attached, and otherwise use the plain field.
class Alarm : RealmObject {
    var lastLocation: String? = null

    var presence: Boolean? = null

    var template: String? = null

    var transmitterDetails: AlarmTransmitterDetails? = null

    /**
     * Realm list properties cannot be null, so an empty unmanaged list is used until the object is
     * stored.
     */
    var objectTransmitters: RealmList<ObjectTransmitter> = realmListOf()
}
