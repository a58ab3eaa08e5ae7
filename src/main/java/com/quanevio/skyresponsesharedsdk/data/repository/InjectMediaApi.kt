/*
 * Provides a MediaApi through a Koin lookup on each invocation and passes the optional qualifier
 * and parameter factory to get; the file-level OptIn is needed because scopeRegistry belongs to
 * Koin's internal API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.network.MediaApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InjectMediaApi(
    val component: KoinComponent,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
): () -> MediaApi {

    override fun invoke() : MediaApi {
    // use the component's own scope if it has one, otherwise the root scope
    return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
    .get(MediaApi::class, qualifier, parameters)
    }
}
