package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import kotlinx.coroutines.CoroutineScope

actual abstract class ViewModel : androidx.lifecycle.ViewModel() {
    /**
     * Android backing for the common scope: the androidx viewModelScope, cancelled when the model
     * is cleared.
     */
    actual val viewModelScope: CoroutineScope = lifecycleViewModelScope

    actual override fun onCleared() {
        super.onCleared()
    }
}
