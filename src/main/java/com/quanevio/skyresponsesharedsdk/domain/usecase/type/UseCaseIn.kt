/*
 * Each collection of the flow from invoke(param) passes param to the block once and emits one
 * value: Success(Unit) if the block returns, or Error holding the caught exception.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

abstract class UseCaseIn<IN> {

    protected abstract val block: suspend (IN) -> Unit

    operator fun invoke(param: IN): Flow<Resource<Unit>> = flow {
        emit(try {
            block(param)
            Resource.Success(Unit)
        } catch (e: Exception) {
            Resource.Error(e)
        })
    }
}
