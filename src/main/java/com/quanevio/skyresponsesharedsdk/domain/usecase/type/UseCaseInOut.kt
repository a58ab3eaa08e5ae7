/*
 * Each collection of the flow from invoke(param) calls the block once with param and emits exactly
 * one value: Success wrapping the block's result, or Error wrapping the caught exception.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

abstract class UseCaseInOut<IN, OUT> {

    protected abstract val block: suspend (IN) -> OUT

    operator fun invoke(param: IN): Flow<Resource<OUT>> = flow {
        emit(try {
            Resource.Success(block(param))
        } catch (e: Exception) {
            Resource.Error(e)
        })
    }
}
