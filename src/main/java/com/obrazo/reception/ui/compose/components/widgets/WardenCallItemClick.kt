package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata

// Handle item call click on the list
class WardenCallItemClick(
    private val sortedList: List<SdkUnitMetadata>,
    private val item: SdkUnitMetadata,
    private val showDialog: MutableState<Boolean>,
    private val selectedItemIndex: MutableIntState
) : Function0<Unit> {
    /**
     * indexOf returns the first equal element, so equal units share one index. An item not in
     * sortedList gives -1.
     */
    override fun invoke() {
        // Show the detailed dialog when the item is clicked
        showDialog.value = true
        // Store the index of the clicked unit
        selectedItemIndex.intValue = sortedList.indexOf(item)
    }

}
