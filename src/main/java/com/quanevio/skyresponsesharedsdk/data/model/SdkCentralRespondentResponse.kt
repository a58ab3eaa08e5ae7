/*
 * Pairs an optional respondent with a serializable error list.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRespondentResponse(
    var data: SdkCentralRespondent? = null,
    var errors: ArrayList<SdkCentralError>? = arrayListOf()

)
