package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded Realm object: exists only inside its parent and is deleted with it.
 */
class AlarmTransmitterDetails : EmbeddedRealmObject {
    var productId: String? = null
    var identifier: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var firmware: String? = null
    var version: String? = null
    var externalId: String? = null
}
