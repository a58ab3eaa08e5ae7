/*
 * Looks up an SdkAlarmComparator from Koin each time the provider is called, so the instance comes
 * from the scope of the component that asked for it.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AlarmsRepositoryImplSdkAlarmComparatorProvider(
    internal val thisInject: KoinComponent,
    internal val qualifier: Qualifier? = null,
    internal val parameters: ParametersDefinition? = null,
) : Function0<com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator> {
  public override operator fun invoke(): com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator {
    // A scoped component uses its own scope, otherwise the root scope. Reaching the root scope is
    // what needs the internal-API opt-in.
    val scope: Scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
    // Koin throws if no matching definition exists.
    return scope.get(SdkAlarmComparator::class, qualifier, parameters)
  }
}
