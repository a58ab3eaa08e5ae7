/*
 * Converts the stored embedded Realm record into the SDK data-model type.
 */
@file:JvmName("ShareAlarmWithObjectKt")

package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkShareAlarmWithObject

/**
 * Copies both fields as they are, so null values stay null.
 */
internal fun ShareAlarmWithObject.toModel(): SdkShareAlarmWithObject {
    return SdkShareAlarmWithObject(
        nationalId = nationalId,
        displayName = displayName
    )
}
