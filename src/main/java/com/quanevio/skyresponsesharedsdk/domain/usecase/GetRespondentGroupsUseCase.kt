/*
 * Returns the account's respondent groups as the repository's list, with no filtering, and takes
 * no input; the default block holds the work that the UseCaseOut base runs.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseOut

class GetRespondentGroupsUseCase(
    private val repository: AccountRepository,
    override val block: suspend () -> ArrayList<SdkCentralRespondentGroup> = {
        repository.getRespondentGroups().sdkCentralRespondentGroupList
    }
) : UseCaseOut<ArrayList<SdkCentralRespondentGroup>>()
