/*
 * Holds one respondent group record for kotlinx.serialization, binding each property to a
 * capitalized JSON key and using the defaults for any key the input omits.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because every property is a defaulted var, the class can be built with no arguments and its
 * fields changed after decoding.
 */
@Serializable
data class SdkCentralRespondentGroup(
    @SerialName("RespondentGroupId") var respondentGroupId: Long = 0L,
    @SerialName("Description") var description: String? = null,
    @SerialName("Forced") var isForced: Boolean = false,
    @SerialName("Selected") var isSelected: Boolean = false,
    @SerialName("ActiveRespondents") var activeRespondents: Int = 0,
    @SerialName("TotalRespondents") var totalRespondents: Int = 0,
    @SerialName("UsingPlanningView") var usingPlanningView: Boolean = false,
)
