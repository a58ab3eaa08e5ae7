/*
 * A base ViewModel that exposes the AndroidX lifecycle coroutine scope as a property.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import kotlinx.coroutines.CoroutineScope

abstract class ViewModel : androidx.lifecycle.ViewModel() {
    /**
     * The alias is resolved once at construction, so every read returns the same lifecycle-bound
     * scope.
     */
    val viewModelScope: CoroutineScope = lifecycleViewModelScope

    override fun onCleared() {
        super.onCleared()
    }
}
