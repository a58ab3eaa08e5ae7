package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A UseCase that takes no input but returns a [Flow] that when
 * collected, will trigger [block].
 *
 * If [block] throws, the [Flow] will emit a [Resource.Error], otherwise
 * the [Flow] will emit a [Resource.Success] with the result of [block]
 */
abstract class UseCaseOut<out OUT> {
    protected abstract val block: suspend () -> OUT

    /**
     * Cold flow: block reruns on every collection and emits exactly one item; a Throwable that is
     * not an Exception is not caught.
     */
    operator fun invoke(): Flow<Resource<OUT>> =
        flow {
            emit(
                try {
                    Resource.Success(block())
                } catch (e: Exception) {
                    Resource.Error(e)
                }
            )
        }
}
