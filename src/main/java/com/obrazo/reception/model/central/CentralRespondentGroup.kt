/*
 * Carries one respondent group's fields from JSON, with mutable properties so callers can change
 * selection or counts after parsing.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor. As a data
 * class, equals, hashCode and copy cover all seven properties.
 */
data class CentralRespondentGroup(
    @SerializedName("RespondentGroupId")
    var respondentGroupId: Long = 0L,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("Forced")
    var isForced: Boolean = false,
    @SerializedName("Selected")
    var isSelected: Boolean = false,
    @SerializedName("ActiveRespondents")
    var activeRespondents: Int = 0,
    @SerializedName("TotalRespondents")
    var totalRespondents: Int = 0,
    @SerializedName("UsingPlanningView")
    var usingPlanningView: Boolean = false
) {
    /**
     * Replaces the generated toString with brace output that quotes description.
     */
    override fun toString(): String {
        return "CentralRespondentGroup{respondentGroupId=$respondentGroupId, description='$description', isForced=$isForced, isSelected=$isSelected, activeRespondents=$activeRespondents, totalRespondents=$totalRespondents, usingPlanningView=$usingPlanningView}"
    }
}
