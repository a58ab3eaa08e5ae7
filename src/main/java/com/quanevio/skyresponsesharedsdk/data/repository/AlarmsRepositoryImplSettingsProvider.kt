/*
 * Resolves the SettingsRepository through Koin when invoked, and repeats the lookup on every call.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AlarmsRepositoryImplSettingsProvider(
    internal val thisInject: KoinComponent,
    internal val qualifier: Qualifier? = null,
    internal val parameters: ParametersDefinition? = null,
) : Function0<com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository> {
  public override operator fun invoke(): com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository {
    val scope: Scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
    // A null qualifier selects the unqualified definition. Whether repeated calls return the same
    // object depends on whether that definition is declared as single or factory.
    return scope.get(SettingsRepository::class, qualifier, parameters)
  }
}
