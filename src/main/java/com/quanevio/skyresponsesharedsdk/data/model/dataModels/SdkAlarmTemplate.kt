/*
 * Holds the list of layouts that make up one alarm template.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

@Serializable
data class SdkAlarmTemplate(
    val layouts: List<SdkTemplateLayout>
) {}
