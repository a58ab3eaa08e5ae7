/*
 * Decoded response with optional data and error list; kotlinx.serialization sets either to null
 * when the field is absent.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentral2faResponse(
    val data: SdkCentral2faData? = null,
    val errors: ArrayList<SdkCentralError>? = null
)
