/*
 * Converts an SdkTransmitterDetails into a new AlarmTransmitterDetails, copying its fields one by
 * one.
 */
@file:JvmName("SdkTransmitterDetailsKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmTransmitterDetails

/**
 * Each value, null included, is assigned directly, and the filled object is returned.
 */
fun SdkTransmitterDetails.toRealmObject() = AlarmTransmitterDetails().also {
	it.productId = productId
	it.identifier = identifier
	it.manufacturer = manufacturer
	it.model = model
	it.firmware = firmware
	it.version = version
	it.externalId = externalId
}
