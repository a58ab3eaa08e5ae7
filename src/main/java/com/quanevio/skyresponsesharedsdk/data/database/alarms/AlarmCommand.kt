/*
 * Keeps one alarm command as a Realm embedded object, and toModel turns it into the SDK model
 * SdkAlarmCommand by copying each field as it stands, nulls included.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCommand
import io.realm.kotlin.types.EmbeddedRealmObject

internal fun AlarmCommand.toModel(): SdkAlarmCommand {
    return SdkAlarmCommand(
        commandId = this.commandId,
        triggerType = this.triggerType,
        triggerIdentifier = this.triggerIdentifier,
        triggerArgs = this.triggerArgs,
        groupId = this.groupId,
        inputType = this.inputType,
        alarmProduct = this.alarmProduct,
        userHaveProduct = this.userHaveProduct,
        id = this.id
    )
}

/**
 * As an embedded object it has no primary key and exists only inside the parent object that holds
 * it, so id is a plain field; every field starts null.
 */
class AlarmCommand : EmbeddedRealmObject {
    var id: Int? = null
    var commandId : Int? = null
    var triggerType : String? = null
    var triggerIdentifier : String? = null
    var triggerArgs : String? = null
    var groupId : String? = null
    var inputType : Int? = null
    var alarmProduct : String? = null
    var userHaveProduct : String? = null
}
