/*
 * Lists widget section kinds; kotlinx serialization encodes each constant by its name.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

@Serializable
enum class SdkWidgetType {
    UserInfoSection,
    AdditionalUserInfoSection,
    AlarmActionSection,
    Other
}
