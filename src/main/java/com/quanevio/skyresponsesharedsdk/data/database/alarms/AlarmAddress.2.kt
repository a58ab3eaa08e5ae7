package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmObject

/**
 * Realm builds instances itself, so every property needs a default and the class keeps a
 * no-argument constructor.
 */
class AlarmAddress : RealmObject {
    var id: Int? = null
    var order: Int? = null
    var description: String? = null
    var streetAddress: String? = null
    var postalCode: String? = null
    var city: String? = null
    var country: String? = null
    var doorCode: String? = null
    var alarmCode: String? = null
    var apartmentNumber: String? = null
    var telephone1: String? = null
    var telephone2: String? = null
    var telephone3: String? = null
    var customerSpecific1: String? = null
    var customerSpecific2: String? = null
}
