/*
 * Wraps acknowledgment data; errors becomes an empty list when the key is absent.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkAlarmAcknowledgmentResponse(
    var data: SdkAlarmAcknowledgmentData,
    var errors: ArrayList<String> = ArrayList()
)
