/*
 * Holds transmitter details as an embedded Realm object of seven nullable strings, which toModel
 * copies into an SdkTransmitterDetails without changing any value.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkTransmitterDetails
import io.realm.kotlin.types.EmbeddedRealmObject

fun AlarmTransmitterDetails.toModel(): SdkTransmitterDetails {
    // Every field keeps its name.
    return SdkTransmitterDetails(
        productId = productId,
        identifier = identifier,
        manufacturer = manufacturer,
        model = model,
        firmware = firmware,
        version = version,
        externalId = externalId
    )
}

/**
 * Being embedded, an instance has no primary key and lives only inside its parent object.
 */
class AlarmTransmitterDetails : EmbeddedRealmObject {
    var productId: String? = null
    var identifier: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var firmware: String? = null
    var version: String? = null
    var externalId: String? = null
}
