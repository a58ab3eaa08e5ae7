/*
 * Copies an SdkObjectTransmitter field by field into a new ObjectTransmitter for the Realm
 * database. Scalar fields are assigned directly, the command strings are appended to the target's
 * list, and nested additional info goes through its own toRealmObject.
 */
@file:JvmName("SdkObjectTransmitterKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.ObjectTransmitter
import io.realm.kotlin.ext.realmListOf

fun SdkObjectTransmitter.toRealmObject(): ObjectTransmitter {
    return ObjectTransmitter().apply {
        transmitterId = this@toRealmObject.transmitterId
        transmitterIdentifier = this@toRealmObject.transmitterIdentifier
        productId = this@toRealmObject.productId
        productName = this@toRealmObject.productName
        isAlarmingTransmitter = this@toRealmObject.isAlarmingTransmitter
        callback = this@toRealmObject.callback
        // A null command list becomes an empty array, so nothing is appended; ["A","B"] is spread
        // into a RealmList and added in that order.
        productCommands.addAll(realmListOf(*this@toRealmObject.productCommands?.toTypedArray() ?: arrayOf<String>()))
        additionalInfo = this@toRealmObject.additionalInfo?.toRealmObject()
    }
}
