package com.quanevio.skyresponsesharedsdk.data.database.alarms

import java.util.ArrayList

import unnamed.SdkAlarmContact

/**
 * Provides a [AlarmContact] entity mapper to produce a corresponding [SdkAlarmContact] model.
 */
internal fun AlarmContact.toModel(): SdkAlarmContact =
    SdkAlarmContact(
        contactId = contactId,
        externalId = externalId,
        order = order,
        name = name,
        relation = relation,
        email = email,
        telephone1 = telephone1,
        telephone2 = telephone2,
        telephone3 = telephone3,
        pin = pin,
        callable = callable,
        billingReference = billingReference,
        isResource = isResource,
        startTime = startTime,
        endTime = endTime,
        active = active,
        loggedIn = loggedIn,
        resource = resource,
        globalType = globalType,
        address = address,
        latitude = latitude,
        longitude = longitude,
        scheduleItems = scheduleItems.map { it.toModel() }.toCollection(ArrayList())
    )
