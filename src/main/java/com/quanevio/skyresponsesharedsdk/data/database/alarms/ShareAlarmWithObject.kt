/*
 * Holds an optional national ID and display name as an embedded Realm object, stored inside a
 * parent Realm object rather than on its own.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

open class ShareAlarmWithObject : EmbeddedRealmObject {
    var nationalId: String? = null
    var displayName: String? = null
}
