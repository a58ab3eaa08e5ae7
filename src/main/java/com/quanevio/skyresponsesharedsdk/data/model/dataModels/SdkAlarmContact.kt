/*
 * Defines the serializable contact model received as JSON and a converter into the Realm
 * AlarmContact entity. Scalar fields are copied one-to-one. The nested schedule items are each
 * converted through their own toRealmObject and collected into a Realm list. All fields are
 * nullable with null defaults, so absent keys decode to null.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmContact
import io.realm.kotlin.ext.realmListOf
import java.util.ArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Returns a new AlarmContact on each call without writing it to a Realm. Inside with, the explicit
 * this on the left and this@toRealmObject on the right keep the two sets of same-named properties
 * apart.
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
        this.isResource = this@toRealmObject.isResource
        this.startTime = this@toRealmObject.startTime
        this.endTime = this@toRealmObject.endTime
        this.active = this@toRealmObject.active
        this.loggedIn = this@toRealmObject.loggedIn
        this.resource = this@toRealmObject.resource
        this.globalType = this@toRealmObject.globalType
        this.address = this@toRealmObject.address
        this.latitude = this@toRealmObject.latitude
        this.longitude = this@toRealmObject.longitude
        // A null scheduleItems becomes an empty Realm list rather than null, so the entity always
        // holds a list; for example, three items give a three-element list in the same order. The
        // spread operator needs an array, which is why toTypedArray is called.
        this.scheduleItems = realmListOf(*(this@toRealmObject.scheduleItems?.map { it.toRealmObject() } ?: emptyList()).toTypedArray())
    }
    return realmObject
}

@Serializable
@SerialName("SdkAlarmContact")
public data class SdkAlarmContact(
        @SerialName("ContactId") var contactId: Int? = null,
        @SerialName("ExternalId") var externalId: String? = null,
        @SerialName("Order") var order: Int? = null,
        @SerialName("Name") var name: String? = null,
        @SerialName("Relation") var relation: String? = null,
        @SerialName("Email") var email: String? = null,
        @SerialName("Telephone1") var telephone1: String? = null,
        @SerialName("Telephone2") var telephone2: String? = null,
        @SerialName("Telephone3") var telephone3: String? = null,
        @SerialName("Pin") var pin: String? = null,
        @SerialName("Callable") var callable: Boolean? = null,
        @SerialName("BillingReference") var billingReference: String? = null,
        @SerialName("IsResource") var isResource: Boolean? = null,
        @SerialName("StartTime") var startTime: String? = null,
        @SerialName("EndTime") var endTime: String? = null,
        @SerialName("Active") var active: Boolean? = null,
        @SerialName("LoggedIn") var loggedIn: Boolean? = null,
        @SerialName("Resource") var resource: String? = null,
        @SerialName("GlobalType") var globalType: Int? = null,
        @SerialName("Address") var address: String? = null,
        @SerialName("Latitude") var latitude: Double? = null,
        @SerialName("Longitude") var longitude: Double? = null,
        @SerialName("ScheduleItems") var scheduleItems: ArrayList<SdkAlarmScheduleItem>? = null
)
