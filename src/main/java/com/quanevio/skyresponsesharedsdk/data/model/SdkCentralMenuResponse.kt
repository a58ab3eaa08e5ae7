/*
 * Models a central menu response for kotlinx serialization; missing data decodes as null, missing
 * errors as an empty list.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralMenuResponse(
    var data: ArrayList<SdkCentralMenuItem>? = null,
    var errors: ArrayList<SdkCentralError> = arrayListOf()
)
