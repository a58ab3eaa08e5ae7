/*
 * Hands a list of respondent group strings to the account repository's setRespondentGroups through
 * an input-only use case.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * The block type fixes the input as ArrayList, so callers holding another List must convert first.
 */
class SetRespondentGroupsUseCase(
    private val repository: AccountRepository,
    override val block: suspend (ArrayList<String>) -> Unit = {
        repository.setRespondentGroups(it)
    }
) : UseCaseIn<ArrayList<String>>()
