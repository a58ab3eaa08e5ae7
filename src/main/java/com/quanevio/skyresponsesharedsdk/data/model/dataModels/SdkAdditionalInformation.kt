/*
 * Serializable record of image URLs and a translation key; JSON uses capitalized key names, and
 * any field left out of the input stays null.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkAdditionalInformation(
    @SerialName("InfoTranslationKey")
    var infoTranslationKey: String? = null,
    @SerialName("SmallImageUrl")
    var smallImageUrl: String? = null,
    @SerialName("ImageUrl")
    var imageUrl: String? = null
)
