/*
 * invoke(param) passes param to build and maps each emitted Unit to Success. Only an exception
 * thrown by the build call itself becomes a single-item Error flow; failures during collection
 * reach the collector.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

abstract class UseCaseInFlow<IN> {

    protected abstract fun build(param: IN): Flow<Unit>

    operator fun invoke(param: IN): Flow<Resource<Unit>> = try {
        build(param).map { Resource.Success(it) }
    } catch (e: Exception) {
        flowOf(Resource.Error(e))
    }
}
