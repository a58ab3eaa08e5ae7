package unnamed

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Customer

/**
 * Maps every SDK customer field onto a new Customer with the same names. Nested customers reach
 * this through SdkAlarmUserDetails.toRealmObject, which calls it only when customer is non-null.
 */
fun SdkCustomer.toRealmObject(): Customer {
    return Customer().apply {
        this.customerId = this@toRealmObject.customerId
        this.name = this@toRealmObject.name
        this.number = this@toRealmObject.number
        this.country = this@toRealmObject.country
        this.contactPerson = this@toRealmObject.contactPerson
        this.contactPersonAccessCode = this@toRealmObject.contactPersonAccessCode
        this.emailAddress = this@toRealmObject.emailAddress
        this.telephoneExchange = this@toRealmObject.telephoneExchange
        this.telephoneDirect = this@toRealmObject.telephoneDirect
        this.telephoneMobile = this@toRealmObject.telephoneMobile
        this.telefax = this@toRealmObject.telefax
        this.brand = this@toRealmObject.brand
        this.seller = this@toRealmObject.seller
        this.sellerTelephone = this@toRealmObject.sellerTelephone
        this.sellerEmail = this@toRealmObject.sellerEmail
        this.externalId = this@toRealmObject.externalId
    }
}
