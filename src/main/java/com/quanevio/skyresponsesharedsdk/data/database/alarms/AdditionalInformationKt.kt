/*
 * Maps the stored Realm object to the SDK's SdkAdditionalInformation model, passing key, small
 * image URL and image URL in that order, nulls included.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAdditionalInformation

fun AdditionalInformation.toModel(): SdkAdditionalInformation {
    return SdkAdditionalInformation(infoTranslationKey, smallImageUrl, imageUrl)
}
