package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmAddress

/**
 * Copies each field into a new AlarmAddress built by its constructor. A property left out of this
 * list keeps its default after conversion.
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
