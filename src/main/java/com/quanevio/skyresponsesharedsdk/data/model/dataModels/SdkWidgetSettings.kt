package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.Serializable

// Sealed class to represent different SDK settings.
@Serializable
sealed class SdkWidgetSettings {

    ///Settings of User info section fields.
    @Serializable
    data class UserInfoSectionSettings(
        val structuredView: Boolean? = null, ////If true - user information is displayed in fields. If false - user information is displayed as text.
        val fieldsToExclude: ArrayList<String>? = null ///Keys of User info fields that should be hidden.
    ) : SdkWidgetSettings()

    ///Settings of Additional user info section fields.
    @Serializable
    data class AdditionalUserInfoSectionSettings(
        val fieldsToExclude: ArrayList<String>? = null ///Keys of Additional user info fields that should be hidden.
    ) : SdkWidgetSettings()

    ///Settings of Alarm actions section.
    @Serializable
    data class AlarmActionSectionSettings(
        val dividedCommandsView: Boolean? = null, ////Determines whether alarm action section has separated command buttons or the list-type design.
        val includeAssociateWithObject: Boolean? = null, ///Determines if Associate with object action should be displayed in the modal
        val hideReminder: Boolean? = null, ///Determines whether alarm action section has Reminder button or not.
        val hideModalOnClear: Boolean? = null ///Determines whether alarm modal should be closed on clear.
    ) : SdkWidgetSettings()
}
