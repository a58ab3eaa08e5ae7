/*
 * Resolves a RealmConfiguration from Koin each time the provider is invoked, not when it is built.
 * The opt-in is needed because the scope registry is marked as internal by Koin.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import io.realm.kotlin.RealmConfiguration
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AlarmsRepositoryImplRealmConfigurationProvider(
    internal val thisInject: KoinComponent,
    internal val qualifier: Qualifier? = null,
    internal val parameters: ParametersDefinition? = null,
) : Function0<io.realm.kotlin.RealmConfiguration> {
  public override operator fun invoke(): io.realm.kotlin.RealmConfiguration {
    // A component with its own scope resolves from that scope. Any other component falls back to
    // the global root scope.
    val scope: Scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
    return scope.get(RealmConfiguration::class, qualifier, parameters)
  }
}
