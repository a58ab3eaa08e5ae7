package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmObject

// The Realm compiler plugin generates the managed accessors, which read and
// write through the Realm object reference when the object is managed.
open class Alarm : RealmObject {
    /**
     * Realm needs a default for every persisted field, so unset names stay empty strings.
     */
    var name: String = ""

    /**
     * Nullable, so Realm persists an optional integer that reads back as null when unset.
     */
    var reminderTimeout: Int? = null

    var triggerIdentifier: String? = null
    var useSound: String? = null
    var additionalInfo: String? = null
}
