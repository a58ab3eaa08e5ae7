/*
 * Wraps a decoded list of SdkCentralResource entries alongside errors.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

/**
 * A missing data key leaves null; missing errors yields an empty list.
 */
@Serializable
data class SdkCentralResourcesResponse(
    var data: ArrayList<SdkCentralResource>? = null,
    var errors: ArrayList<SdkCentralError> = ArrayList()
)
