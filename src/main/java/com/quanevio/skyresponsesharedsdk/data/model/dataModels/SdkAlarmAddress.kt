/*
 * Defines the serializable address model, exchanged as JSON with PascalCase keys, and a converter
 * into the Realm AlarmAddress entity. Every field is nullable and defaults to null, so missing
 * keys decode to null instead of failing. The converter copies each field one-to-one, nulls
 * included, into a newly created entity.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Creates a new AlarmAddress on each call and does not write it to any Realm here. Inside with,
 * this@toRealmObject is needed because both objects have properties with the same names, and a
 * bare name would refer to the target's own field.
 */
fun SdkAlarmAddress.toRealmObject(): AlarmAddress {
    val realmObject = AlarmAddress()
    with(realmObject) {
        id = this@toRealmObject.id
        order = this@toRealmObject.order
        description = this@toRealmObject.description
        streetAddress = this@toRealmObject.streetAddress
        postalCode = this@toRealmObject.postalCode
        city = this@toRealmObject.city
        country = this@toRealmObject.country
        doorCode = this@toRealmObject.doorCode
        alarmCode = this@toRealmObject.alarmCode
        apartmentNumber = this@toRealmObject.apartmentNumber
        telephone1 = this@toRealmObject.telephone1
        telephone2 = this@toRealmObject.telephone2
        telephone3 = this@toRealmObject.telephone3
        customerSpecific1 = this@toRealmObject.customerSpecific1
        customerSpecific2 = this@toRealmObject.customerSpecific2
    }
    return realmObject
}

@Serializable
data class SdkAlarmAddress(
    @SerialName("Id") var id: Int? = null,
    @SerialName("Order") var order: Int? = null,
    @SerialName("Description") var description: String? = null,
    @SerialName("StreetAddress") var streetAddress: String? = null,
    @SerialName("PostalCode") var postalCode: String? = null,
    @SerialName("City") var city: String? = null,
    @SerialName("Country") var country: String? = null,
    @SerialName("DoorCode") var doorCode: String? = null,
    @SerialName("AlarmCode") var alarmCode: String? = null,
    @SerialName("ApartmentNumber") var apartmentNumber: String? = null,
    @SerialName("Telephone1") var telephone1: String? = null,
    @SerialName("Telephone2") var telephone2: String? = null,
    @SerialName("Telephone3") var telephone3: String? = null,
    @SerialName("CustomerSpecific1") var customerSpecific1: String? = null,
    @SerialName("CustomerSpecific2") var customerSpecific2: String? = null
)
