@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.network.AlarmsApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves AlarmsApi from Koin for the given component
class InjectAlarmsApi(val component: KoinComponent, val qualifier: Qualifier?, val parameters: (() -> ParametersHolder)?) : () -> AlarmsApi{
    /**
     * Resolved on every call with nothing cached, so the chosen scope must still be open; a null
     * qualifier selects the unqualified definition.
     */
    override fun invoke() : AlarmsApi {
        // use the component's own scope if it has one, otherwise the root scope
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(AlarmsApi::class, qualifier, parameters)
    }
}
