/*
 * Maps customer data from the server's PascalCase JSON onto the stored Customer model. SdkCustomer
 * holds the decoded values, and every one of them is optional. toRealmObject copies all sixteen
 * into a new Customer. There are no nested objects or lists to convert, so nulls pass straight
 * through as nulls.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Customer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Maps every SDK customer field onto a new Customer with the same names. Nested customers reach
 * this through SdkAlarmUserDetails.toRealmObject, which calls it only when customer is non-null.
 */
fun SdkCustomer.toRealmObject(): Customer {
    // Each assignment writes to the new Customer through this and reads the source through
    // this@toRealmObject. A Customer property left out of this block keeps its constructor
    // default.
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

/**
 * The class-level SerialName fixes the descriptor name even if the Kotlin class is renamed. It
 * does not appear as a key when the object is encoded on its own; only the field SerialNames do.
 * Each field defaults to null, so any key may be missing.
 */
@Serializable
@SerialName(value = "SdkCustomer")
data class SdkCustomer(
    @SerialName(value = "CustomerId")
    var customerId: Int? = null,
    @SerialName(value = "Name")
    var name: String? = null,
    @SerialName(value = "Number")
    var number: String? = null,
    @SerialName(value = "Country")
    var country: String? = null,
    @SerialName(value = "ContactPerson")
    var contactPerson: String? = null,
    @SerialName(value = "ContactPersonAccessCode")
    var contactPersonAccessCode: String? = null,
    @SerialName(value = "EmailAddress")
    var emailAddress: String? = null,
    @SerialName(value = "TelephoneExchange")
    var telephoneExchange: String? = null,
    @SerialName(value = "TelephoneDirect")
    var telephoneDirect: String? = null,
    @SerialName(value = "TelephoneMobile")
    var telephoneMobile: String? = null,
    @SerialName(value = "Telefax")
    var telefax: String? = null,
    @SerialName(value = "Brand")
    var brand: String? = null,
    @SerialName(value = "Seller")
    var seller: String? = null,
    @SerialName(value = "SellerTelephone")
    var sellerTelephone: String? = null,
    @SerialName(value = "SellerEmail")
    var sellerEmail: String? = null,
    @SerialName(value = "ExternalId")
    var externalId: String? = null,
)
