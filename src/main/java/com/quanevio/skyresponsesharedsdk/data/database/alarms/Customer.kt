package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkCustomer

/**
 * Arguments are positional and must follow the SdkCustomer constructor order; swapping
 * neighbouring fields may still compile.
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
