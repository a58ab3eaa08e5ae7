package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCommand

/**
 * Maps all nine fields one-to-one and unchanged, so a field added to either type must be added
 * here too.
 */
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
