/*
 * Returns a list of respondent groups alongside a map from Long keys to respondent lists.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup

import java.util.HashMap

data class GetRespondentFromRespondentGroupsResponse(
    val respondentGroups: List<SdkCentralRespondentGroup>,
    val respondents: HashMap<Long, List<SdkCentralRespondent>>
)
