/*
 * Defines the AlarmContact Realm object and maps it to the SdkAlarmContact model. toModel copies
 * every scalar field one-to-one, so nulls stay null. For scheduleItems it calls each
 * AlarmScheduleItem's own toModel and collects the results into a new java.util.ArrayList, so the
 * model gets a plain ArrayList rather than the RealmList.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import java.util.ArrayList
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmContact
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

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

/**
 * As an EmbeddedRealmObject it has no primary key and is stored only as part of an owning object,
 * never on its own.
 */
class AlarmContact : EmbeddedRealmObject {
    // Every scalar field below is nullable and starts as null, so a value that was never set still
    // maps cleanly to the model.
    var contactId: Int? = null
    var externalId: String? = null
    var order: Int? = null
    var name: String? = null
    var relation: String? = null
    var email: String? = null
    var telephone1: String? = null
    var telephone2: String? = null
    var telephone3: String? = null
    var pin: String? = null
    var callable: Boolean? = null
    var billingReference: String? = null
    var isResource: Boolean? = null
    var startTime: String? = null
    var endTime: String? = null
    var active: Boolean? = null
    var loggedIn: Boolean? = null
    var resource: String? = null
    var globalType: Int? = null
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    // This list is not null and starts empty, so toModel always produces a list, which is empty
    // when no items were added.
    var scheduleItems: RealmList<AlarmScheduleItem> = realmListOf()
}
