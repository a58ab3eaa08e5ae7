package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseOut

/**
 * Use case for checking whether a central respondent group is selected.
 * Yields false when no respondent groups are stored.
 */
class CheckSelectedRespondentGroupsUseCase(
    private val accountRepository: AccountRepository,
    private val settingsRepository: SettingsRepository,
    override val block: suspend () -> Boolean = {
        settingsRepository.centralRespondentGroups?.sdkCentralRespondentGroupList?.let {
            // Runs only when both the stored groups and their list are non-null; a null at either
            // level skips this check entirely.
            accountRepository.isRespondentGroupSelected(it, false)
        } ?: false
    },
) : UseCaseOut<Boolean>()
