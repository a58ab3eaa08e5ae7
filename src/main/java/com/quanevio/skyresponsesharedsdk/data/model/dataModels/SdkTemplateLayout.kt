/*
 * Names one layout and lists the widgets it shows, in order.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

@Serializable
data class SdkTemplateLayout(
    val layoutName: String,
    val widgets: List<SdkBaseWidget>
) {}
