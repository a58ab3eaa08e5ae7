/*
 * Routes a String to the debug repository's sendMessage through an input-only use case with no
 * result.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase

import com.quanevio.skyresponsesharedsdk.data.repository.DebugRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.type.UseCaseIn

/**
 * Supplying block replaces the repository call.
 */
class SendMessageUseCase(
    private val repository: DebugRepository,
    override val block: suspend (String) -> Unit = {
        repository.sendMessage(it)
    }
) : UseCaseIn<String>()
