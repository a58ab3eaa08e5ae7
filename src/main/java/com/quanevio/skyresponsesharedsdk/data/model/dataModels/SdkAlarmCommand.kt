/*
 * Holds an alarm command as decoded from JSON with PascalCase keys, and turns it into a database
 * AlarmCommand by copying every field as it is.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCommand
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a JSON object that lacks any of these keys
 * still decodes, leaving that field null.
 */
@Serializable
data class SdkAlarmCommand(
    @SerialName("CommandId")
    var commandId: Int? = null,
    @SerialName("TriggerType")
    var triggerType: String? = null,
    @SerialName("TriggerIdentifier")
    var triggerIdentifier: String? = null,
    @SerialName("TriggerArgs")
    var triggerArgs: String? = null,
    @SerialName("GroupId")
    var groupId: String? = null,
    @SerialName("InputType")
    var inputType: Int? = null,
    @SerialName("AlarmProduct")
    var alarmProduct: String? = null,
    @SerialName("UserHaveProduct")
    var userHaveProduct: String? = null,
    @SerialName("Id")
    var id: Int? = null
)

/**
 * Builds a new AlarmCommand on each call; this@toRealmObject is needed because inside apply the
 * bare names refer to the new object's own properties.
 */
fun SdkAlarmCommand.toRealmObject() = AlarmCommand().apply {
    commandId = this@toRealmObject.commandId
    triggerType = this@toRealmObject.triggerType
    triggerIdentifier = this@toRealmObject.triggerIdentifier
    triggerArgs = this@toRealmObject.triggerArgs
    groupId = this@toRealmObject.groupId
    inputType = this@toRealmObject.inputType
    alarmProduct = this@toRealmObject.alarmProduct
    userHaveProduct = this@toRealmObject.userHaveProduct
    id = this@toRealmObject.id
}
