/*
 * AlarmAddress is a Realm-stored alarm address record, and toModel turns it into the SDK's
 * SdkAlarmAddress. It passes all fifteen properties by the same names, with no conversion. Any
 * field can be null in both the record and the model.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmAddress
import io.realm.kotlin.types.RealmObject

// Extension function to convert database addresses to SDK model
fun AlarmAddress.toModel(): SdkAlarmAddress {
    // Values pass through unchanged, so a null in the stored record stays null in the returned
    // model instead of getting a default.
    return SdkAlarmAddress(
        id = this.id,
        order = this.order,
        description = this.description,
        streetAddress = this.streetAddress,
        postalCode = this.postalCode,
        city = this.city,
        country = this.country,
        doorCode = this.doorCode,
        alarmCode = this.alarmCode,
        apartmentNumber = this.apartmentNumber,
        telephone1 = this.telephone1,
        telephone2 = this.telephone2,
        telephone3 = this.telephone3,
        customerSpecific1 = this.customerSpecific1,
        customerSpecific2 = this.customerSpecific2
    )
}

/**
 * Every property is a var that defaults to null. This lets Realm build an empty instance and fill
 * it in, and lets a record lack any field, even id.
 */
class AlarmAddress : RealmObject {
    /**
     * id is a plain nullable Int with no key annotation, so this class alone does not make it
     * unique.
     */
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
