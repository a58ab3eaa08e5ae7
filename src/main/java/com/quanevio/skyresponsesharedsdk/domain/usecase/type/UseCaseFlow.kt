/*
 * invoke maps every Unit the subclass's flow emits to Success. The try covers only the build()
 * call, so only an exception thrown by build() itself becomes a one-item Error flow.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.type

import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

abstract class UseCaseFlow {

    protected abstract fun build(): Flow<Unit>

    operator fun invoke(): Flow<Resource<Unit>> = try {
        build().map { Resource.Success(it) }
    } catch (e: Exception) {
        flowOf(Resource.Error(e))
    }
}
