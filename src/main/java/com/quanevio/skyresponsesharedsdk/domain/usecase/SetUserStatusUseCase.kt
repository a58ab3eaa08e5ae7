/*
 * Forwards an SdkUserStatus to the account repository's setStatus through an input-only use case
 * with no result.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * The default block reads repository, so repository must stay declared before block in the
 * constructor.
 */
class SetUserStatusUseCase(
    private val repository: AccountRepository,
    override val block: suspend (SdkUserStatus) -> Unit = {
        repository.setStatus(it)
    }
) : UseCaseIn<SdkUserStatus>()
