/*
 * Registers view models as Koin factories, so every lookup builds a new instance instead of
 * sharing one.
 */
package com.quanevio.skyresponsesharedsdk.di

import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.ViewModel
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

/**
 * T is reified, so the factory is typed by the view model class.
 */
inline fun <reified T: ViewModel> Module.viewModelDefinition(qualifier: Qualifier? = null, noinline definition: Definition<T>) =
    factory(qualifier, definition)
