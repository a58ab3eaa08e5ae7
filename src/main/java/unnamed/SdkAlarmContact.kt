package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmContact
import io.realm.kotlin.ext.realmListOf

/**
 * Copies the SDK contact into a new AlarmContact built by its constructor. Properties not assigned
 * here keep their defaults.
 */
fun SdkAlarmContact.toRealmObject(): AlarmContact {
    val realmObject = AlarmContact()
    with(realmObject) {
        this.contactId = this@toRealmObject.contactId
        this.externalId = this@toRealmObject.externalId
        this.order = this@toRealmObject.order
        this.name = this@toRealmObject.name
        this.relation = this@toRealmObject.relation
        this.email = this@toRealmObject.email
        this.telephone1 = this@toRealmObject.telephone1
        this.telephone2 = this@toRealmObject.telephone2
        this.telephone3 = this@toRealmObject.telephone3
        this.pin = this@toRealmObject.pin
        this.callable = this@toRealmObject.callable
        this.billingReference = this@toRealmObject.billingReference
        this.resource = this@toRealmObject.isResource
        this.startTime = this@toRealmObject.startTime
        this.endTime = this@toRealmObject.endTime
        this.active = this@toRealmObject.active
        this.loggedIn = this@toRealmObject.loggedIn
        this.resource = this@toRealmObject.resource
        this.globalType = this@toRealmObject.globalType
        this.address = this@toRealmObject.address
        this.latitude = this@toRealmObject.latitude
        this.longitude = this@toRealmObject.longitude
        // A null scheduleItems becomes an empty RealmList, never null. Each item goes through its
        // own toRealmObject.
        this.scheduleItems = realmListOf(*(this@toRealmObject.scheduleItems?.map { it.toRealmObject() } ?: emptyList()).toTypedArray())
    }
    return realmObject
}
