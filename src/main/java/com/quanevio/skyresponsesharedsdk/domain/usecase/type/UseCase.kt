/*
 * Each time the returned flow is collected, the subclass's block runs once and the flow emits one
 * value: Success(Unit) if the block returns, or Error wrapping the caught exception.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

abstract class UseCase {

    protected abstract val block: suspend () -> Unit

    operator fun invoke(): Flow<Resource<Unit>> = flow {
        emit(try {
            block()
            Resource.Success(Unit)
        } catch (e: Exception) {
            Resource.Error(e)
        })
    }
}
