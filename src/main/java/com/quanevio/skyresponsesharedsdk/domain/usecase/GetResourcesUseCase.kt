/*
 * Wraps the account repository's resource fetch as a suspendable step with no input and a Unit
 * result.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCase

/**
 * Public, unlike the settings and token steps; passing a block replaces the default getResources
 * call.
 */
class GetResourcesUseCase(
    private val repository: AccountRepository,
    override val block: suspend () -> Unit = {
        repository.getResources()
    }
): UseCase()
