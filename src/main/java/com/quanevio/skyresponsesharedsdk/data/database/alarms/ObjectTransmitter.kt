package com.quanevio.skyresponsesharedsdk.data.database.alarms

import unnamed.SdkObjectTransmitter

/**
 * Named arguments make order irrelevant here. Null entries in productCommands are dropped, so the
 * copied list can be shorter.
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
