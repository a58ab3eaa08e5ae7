/*
 * Function object that looks up SettingsRepository in the Koin scope of the given component every
 * time it is invoked. The optional qualifier and parameters are passed to the lookup.
 */
package com.obrazo.reception.ui.activity

import android.content.ComponentCallbacks

import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SettingsRepositoryInjector(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> SettingsRepository {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): SettingsRepository {
        return callbacks.getKoinScope().get(SettingsRepository::class, qualifier, parameters)
    }
}
