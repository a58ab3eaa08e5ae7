package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * A UseCase that takes no input but returns a [Flow] that can be
 * collected.
 *
 * If [build] throws, [invoke] will catch that and return a [Flow]
 * that contains a [Resource.Error], otherwise [invoke] will
 * return a [Flow] that contains a [Resource.Success].
 */
abstract class UseCaseOutFlow<out OUT> {
    operator fun invoke(): Flow<Resource<OUT>> =
        try {
            // The catch covers only build creating the flow; map is lazy, so an exception thrown
            // while collecting reaches the collector unwrapped.
            build().map { Resource.Success(it) }
        } catch (e: Exception) {
            flowOf(Resource.Error(e))
        }

    protected abstract fun build(): Flow<OUT>
}
