/*
 * Builds a new database AdditionalInformation and copies each of the three fields from the SDK
 * model into it unchanged, nulls included.
 */
@file:JvmName("SdkAdditionalInformationKt")

package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AdditionalInformation

// Convert Sdk model to Realm object
fun SdkAdditionalInformation.toRealmObject(): AdditionalInformation {
    return AdditionalInformation().apply {
        // The label is needed because inside apply a bare name would mean the new object's own
        // property.
        infoTranslationKey = this@toRealmObject.infoTranslationKey
        smallImageUrl = this@toRealmObject.smallImageUrl
        imageUrl = this@toRealmObject.imageUrl
    }
}
