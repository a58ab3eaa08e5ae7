package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
