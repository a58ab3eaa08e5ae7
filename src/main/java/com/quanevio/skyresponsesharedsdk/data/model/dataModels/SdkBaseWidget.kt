/*
 * Holds one widget's type, its visibility and optional settings, encoded by a custom serializer.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

@Serializable(with = SdkBaseWidgetSerializer::class)
data class SdkBaseWidget(
    val widgetName: SdkWidgetType,
    val visibility: SdkWidgetVisibility,
    val settings: SdkWidgetSettings? = null
)
