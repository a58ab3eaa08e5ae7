/*
 * A serializable data holder for one menu entry: a title, a sort order, Android and iOS app
 * values, and internal and external URLs, read from PascalCase JSON keys.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any of these keys may be missing from the input, and a missing
 * Order decodes as 0.
 */
@Serializable
data class SdkCentralMenuItem(
    @SerialName("Title")
    var title: String? = null,
    @SerialName("Order")
    var order: Int = 0,
    @SerialName("AndroidApp")
    var androidApp: String? = null,
    @SerialName("IosApp")
    var iosApp: String? = null,
    @SerialName("InternalUrl")
    var internalUrl: String? = null,
    @SerialName("ExternalUrl")
    var externalUrl: String? = null
)
