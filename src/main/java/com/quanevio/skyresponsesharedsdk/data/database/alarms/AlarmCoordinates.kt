/*
 * Stores one alarm location fix as a Realm embedded object, which exists only inside a parent
 * object and has no table of its own.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.EmbeddedRealmObject

class AlarmCoordinates: EmbeddedRealmObject {
    /**
     * Every field defaults to null, so a value that was never set stays distinct from zero or
     * false.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    var height: Double? = null
    var speed: Double? = null
    var speedAccuracy: Double? = null
    var horizontalAccuracy: Double? = null
    var verticalAccuracy: Double? = null
    var typeIdentifier: Int? = null
    var serverTime: String? = null
    var alarmActive: Boolean? = null
    var method: String? = null
    var type: String? = null
}
