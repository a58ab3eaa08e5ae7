/*
 * Wraps the login repository's token renewal as a suspendable step with no input and no returned
 * value.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCase

/**
 * Internal to the module; the default block does nothing but call renewalToken.
 */
internal class GetRenewalTokenUseCase(
    private val repository: LoginRepository,
    override val block: suspend () -> Unit = {
        repository.renewalToken()
    }
) : UseCase()
