@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.data.repository

import co.touchlab.kermit.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves the Logger from Koin for the given component
class InjectLogger(val component: KoinComponent, val qualifier: Qualifier?, val parameters: (() -> ParametersHolder)?) : () -> Logger{
    /**
     * Resolved on every call with nothing cached, so the chosen scope must still be open; a null
     * qualifier selects the unqualified definition.
     */
    override fun invoke() : Logger {
        // use the component's own scope if it has one, otherwise the root scope
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(Logger::class, qualifier, parameters)
    }
}
