/*
 * Stores a transmitter attached to an alarm as an embedded Realm object and converts it into
 * SdkObjectTransmitter. The nested additional information is mapped through its own toModel.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkObjectTransmitter
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

/**
 * Uses named arguments, so parameter order does not matter here. filterNotNull drops null entries,
 * so a stored list of ["a", null] becomes ["a"] in the model.
 */
internal fun ObjectTransmitter.toModel() =
    SdkObjectTransmitter(
        transmitterId = transmitterId,
        transmitterIdentifier = transmitterIdentifier,
        productId = productId,
        productName = productName,
        isAlarmingTransmitter = isAlarmingTransmitter,
        callback = callback,
        productCommands = productCommands.filterNotNull().toCollection(ArrayList()),
        additionalInfo = additionalInfo?.toModel()
    )

/**
 * Embedded Realm object: stored only inside its parent alarm.
 */
class ObjectTransmitter : EmbeddedRealmObject {
    var transmitterId: Int? = null
    var transmitterIdentifier: String? = null
    var productId: Int? = null
    var productName: String? = null
    var isAlarmingTransmitter: Boolean? = null
    var callback: String? = null
    // Elements may be null in storage; the nulls are removed only when toModel builds the model.
    var productCommands: RealmList<String?> = realmListOf()
    // When this is null, the model's additionalInfo is null as well, through the safe call in
    // toModel.
    var additionalInfo: AdditionalInformation? = null
}
