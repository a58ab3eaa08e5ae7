/*
 * Produces the LoginViewModel through Koin's resolveViewModel, scoped to the activity's
 * ViewModelStore and Koin scope. Creation extras come from the supplied producer when there is
 * one, otherwise from the activity's defaults. The qualifier and parameters are passed through
 * unchanged.
 */
package com.obrazo.reception.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.LoginViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LoginViewModelProvider(private val activity: ComponentActivity, private val qualifier: Qualifier?, private val extrasProducer: (() -> CreationExtras)?, private val parameters: (() -> ParametersHolder)?) : () -> ViewModel {
    /**
     * Opt-in needed because resolveViewModel is marked as Koin internal API.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): ViewModel {
        return resolveViewModel(LoginViewModel::class, activity.viewModelStore, extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras, qualifier = qualifier, scope = activity.getKoinScope(), parameters = parameters)
    }
}
