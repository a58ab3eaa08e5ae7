/*
 * Wraps respondent groups in one serializable list.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRespondentGroupList(
    @SerialName("SdkCentralRespondentGroupList")
    var sdkCentralRespondentGroupList: ArrayList<SdkCentralRespondentGroup> = arrayListOf()
)
