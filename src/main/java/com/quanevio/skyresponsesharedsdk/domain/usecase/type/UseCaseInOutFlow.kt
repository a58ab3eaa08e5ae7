package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * A UseCase that takes an input parameter and returns a [Flow] that
 * can be collected.
 *
 * If [build] throws, [invoke] will catch that and return a [Flow]
 * that contains a [Resource.Error], otherwise [invoke] will return
 * a [Flow] that contains a [Resource.Success].
 */
abstract class UseCaseInOutFlow<in IN, out OUT> {
    suspend operator fun invoke(param: IN): Flow<Resource<OUT>> =
        try {
            // Only a throw while build creates the flow is caught here; map is lazy, so an error
            // raised during collection reaches the collector unwrapped.
            build(param = param).map { Resource.Success(it) }
        } catch (e: Exception) {
            flowOf(Resource.Error(e))
        }

    protected abstract suspend fun build(param: IN): Flow<OUT>
}
