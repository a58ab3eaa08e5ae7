package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.obrazo.reception.ui.compose.components.dialog.WardenCallDialogContent
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

import java.util.ArrayList

/**
 * Composable function to display the content of warden/unit calls.
 *
 * This function creates a scrollable list of available warden/unit units with their metadata.
 * When an item is clicked, it opens a detailed dialog with more information and call options.
 *
 * Key features:
 * - Displays a list of warden/unit units sorted by call quality
 * - Shows only the first 3 units until "show more" is toggled
 * - Opens a detailed dialog when an item is clicked
 *
 * @param onPhoneCall Callback triggered when the phone call button is clicked in the dialog.
 * @param unitMetadataList List of warden/unit metadata objects representing available units
 *
 * @see WardenCallDialogContent For the detailed dialog that appears when an item is clicked
 */
@Composable
fun WardenCallContent(
    onPhoneCall: (String) -> Unit = {},
    unitMetadataList: ArrayList<SdkUnitMetadata>? = null
) {
    // State variables to manage UI state
    val showMore = remember { mutableStateOf(false) }  // Controls whether to show all units or just the first 3
    val showDialog = remember { mutableStateOf(false) }  // Controls visibility of the detailed dialog
    // Set by WardenCallItemClick to the clicked unit's position in the quality-sorted list, not in
    // the visible slice.
    val selectedItemIndex = remember { mutableIntStateOf(0) }  // Index of the currently selected warden/unit
    // Calculate maximum height of list based on number of units
    val maxHeight = if (unitMetadataList != null) ((unitMetadataList.size * 60) + 10).dp else 0.dp
    // Main list of warden/unit calls
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(
                min = 60.dp,    // Minimum height for a single item
                max = if (showMore.value) maxHeight else 200.dp  // Maximum height depends on "show more" state
            )
    ) {
        // Process the list of warden/unit units if available
        if (unitMetadataList != null && unitMetadataList.isNotEmpty()) {
            // Sort units by call quality
            val sortedList = unitMetadataList.sortedBy { it.quality }
            // Show only the first 3 units unless "show more" is on
            val list = if (!showMore.value && sortedList.count() >= 3)
                // With exactly 3 units this slice is already the whole list, so the cut only
                // matters above 3. With 5 units, the collapsed view shows 3 rows under the 200 dp
                // cap. Expanded, all 5 show under 5 * 60 + 10 = 310 dp.
                sortedList.subList(0, 3)
            else
                sortedList
            // Display each unit as a list item
            items(list.count()) { index ->
                val item = list[index]
                // Render the warden/unit item with its quality and click callback
                WardenCallContentItem(
                    item = item,
                    progress = WardenCallProgress(item),
                    onClick = WardenCallItemClick(sortedList, item, showDialog, selectedItemIndex)
                )
            }
            // Add "Show More/Less" button if there are more than 3 units
            if (sortedList.count() > 3) {
                // The toggle appears only above 3 units, so a list of exactly 3 has no button and
                // always shows everything.
                item {
                    TextButton(onClick = WardenCallShowMoreToggle(showMore)) {
                        WardenCallShowMoreLabel(showMore)
                    }
                }
            }
        }
    }
    // Show detailed dialog when a warden/unit item is clicked
    if (showDialog.value) {
        // Get the selected warden/unit based on the selected index
        val item = unitMetadataList?.sortedBy { it.quality }?.get(selectedItemIndex.value)
        // A null list gives no item, so nothing opens even while showDialog is true.
        if (item != null) {
            // Taps outside are ignored, so only back press or onDismiss closes it.
            // usePlatformDefaultWidth = false leaves the width to the content.
            Dialog(
                onDismissRequest = { showDialog.value = false },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                )
            ) {
                // Display the detailed dialog with options for the selected warden/unit
                com.obrazo.reception.ui.compose.components.dialog.WardenCallDialogContent(
                    unitMetadata = item,  // Status of the warden/unit
                    onDismiss = { showDialog.value = false },  // Close the dialog
                    onPhoneCall = onPhoneCall  // Call the provided callback
                )
            }
        }
    }
}

@Composable
fun WardenCallContentPreview() {
    // A null list draws an empty column at its 60 dp minimum height.
    val unitMetadata = null
    SkyresponseTheme(darkTheme = false) {
        WardenCallContent(unitMetadataList = unitMetadata)
    }
}
