/*
 * Lists widget visibility modes; like the widget type, each serializes by constant name.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

@Serializable
enum class SdkWidgetVisibility {
    DefaultClose,
    DefaultOpen,
    AlwaysOpen,
    OpenOnContent,
    HiddenIfNoContent
}
