package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.runtime.MutableState

// Show more labels change
class WardenCallShowMoreToggle(
    private val showMore: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Flips the state that the row cut, the height cap and the label all read.
     */
    override fun invoke() {
        // Toggle the showMore state when the button is clicked
        showMore.value = !showMore.value
    }
}
