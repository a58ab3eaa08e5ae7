package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkTransmitterDetails

fun AlarmTransmitterDetails.toModel(): SdkTransmitterDetails {
    // The model's id is filled from productId; other fields keep their names.
    return SdkTransmitterDetails(
        id = productId,
        identifier = identifier,
        manufacturer = manufacturer,
        model = model,
        firmware = firmware,
        version = version,
        externalId = externalId
    )
}
