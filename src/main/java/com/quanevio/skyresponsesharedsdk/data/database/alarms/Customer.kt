/*
 * Holds a customer's identity, contact and seller details as an embedded Realm object and maps
 * them one-to-one onto SdkCustomer.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkCustomer
import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Arguments are positional and must follow SdkCustomer's parameter order. Since nearly all are
 * String?, a misordering compiles without error and silently swaps values.
 */
internal fun Customer.toModel() =
    SdkCustomer(
        customerId,
        name,
        number,
        country,
        contactPerson,
        contactPersonAccessCode,
        emailAddress,
        telephoneExchange,
        telephoneDirect,
        telephoneMobile,
        telefax,
        brand,
        seller,
        sellerTelephone,
        sellerEmail,
        externalId
    )

open class Customer: EmbeddedRealmObject {

	// Every field defaults to null, so an unpopulated customer maps to an SdkCustomer whose values
	// are all null.
	var customerId: Int? = null
	var name: String? = null
	var number: String? = null
	var country: String? = null
	var contactPerson: String? = null
	var contactPersonAccessCode: String? = null
	var emailAddress: String? = null
	var telephoneExchange: String? = null
	var telephoneDirect: String? = null
	var telephoneMobile: String? = null
	var telefax: String? = null
	var brand: String? = null
	var seller: String? = null
	var sellerTelephone: String? = null
	var sellerEmail: String? = null
	var externalId: String? = null
}
