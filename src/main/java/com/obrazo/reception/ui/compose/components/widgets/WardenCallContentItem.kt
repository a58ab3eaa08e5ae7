/*
 * Draws one tappable entry in a list of units. The row has a fixed 60dp height. The label and a
 * quality bar are stacked in a column that takes the remaining width, and a small arrow sits at
 * the end. The bar's value comes from a lambda instead of a Float, so the indicator reads it
 * itself.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata

/**
 * One 60dp row of the warden/unit list: the unit's location (or id), its call quality as a bar,
 * and an arrow; tapping the row calls onClick.
 */
@Composable
fun WardenCallContentItem(
    item: SdkUnitMetadata,
    progress: () -> Float,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the label and bar take all the width left beside the 18dp arrow and its
        // 8dp start padding.
        Column(modifier = Modifier.weight(1f)) {
            // The id is shown only when location is null; an empty location still shows as empty
            // text.
            Text(
                text = item.location ?: item.id,
                style = MaterialTheme.typography.bodyLarge
            )
            // Passing the lambda lets the indicator read the value when it draws, so a changing
            // value redraws the bar without recomposing the row. The value is a fraction, from 0f
            // (empty) to 1f (full).
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
            )
        }
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 8.dp)
                .size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
