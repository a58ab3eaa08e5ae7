/*
 * Builds a card of alarm-handling buttons as a stateless Compose widget: each button only calls
 * the callback passed for it, so the caller owns every action and any state. Reason and action
 * buttons are stacked at full width, then a row holds notify and, for some categories, clear, then
 * a text button for more actions. Whether clear appears depends only on alarmCategory. Two
 * previews render the card once with and once without that button.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.InsertEmoticon
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

/**
 * The default category is notResponded, so clear is hidden unless the caller passes another one. A
 * null category differs from both excluded values, so null shows the button.
 */
@Composable
fun AlarmActionWidget(
    modifier: Modifier = Modifier,
    alarmCategory: SdkAlarmCategory? = SdkAlarmCategory.notResponded,
    onReasonClick: () -> Unit = { },
    onActionClick: () -> Unit = { },
    onNotifyClick: () -> Unit = { },
    onClearClick: () -> Unit = { },
    onMoreActionsClick: () -> Unit = { }
) {
    OutlinedCard(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        modifier = modifier.fillMaxWidth()
    ) {
        // The card content is padded on top and both sides but not at the bottom.
        Column(modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 0.dp)) {
            OutlinedButton(
                onClick = onReasonClick,
                colors = ButtonDefaults.outlinedButtonColors(),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The icon has no content description because the text beside it already labels
                // the button.
                Icon(Icons.Default.InsertEmoticon, null, modifier = Modifier.padding(end = 8.dp))
                Text(stringResource(R.string.alarmmanagement_reason))
            }
            OutlinedButton(
                onClick = onActionClick,
                colors = ButtonDefaults.outlinedButtonColors(),
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(Icons.Default.Edit, null, modifier = Modifier.padding(end = 8.dp))
                Text(stringResource(R.string.alarmmanagement_action))
            }
            // Both buttons have weight(1f), so they split the row equally after the 8dp gap, for
            // example 320dp of space gives each 156dp. When clear is hidden, notify takes the
            // whole share alone.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = onNotifyClick,
                    colors = ButtonDefaults.outlinedButtonColors(),
                    modifier = Modifier.weight(1f)
                ) {
                    Icon(Icons.Default.Call, null, modifier = Modifier.padding(end = 8.dp))
                    Text(stringResource(R.string.alarmmanagement_notify))
                }
                // Clearing is not offered for unanswered or deactivated alarms
                if (alarmCategory != SdkAlarmCategory.notResponded && alarmCategory != SdkAlarmCategory.deactivated) {
                    OutlinedButton(
                        onClick = onClearClick,
                        colors = ButtonDefaults.outlinedButtonColors(),
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(stringResource(R.string.alarmmanagement_clear))
                    }
                }
            }
            TextButton(
                onClick = onMoreActionsClick,
                colors = ButtonDefaults.outlinedButtonColors(),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.alarmmanagement_moreActions))
            }
        }
    }
}

/**
 * Shows the case where the clear button is visible, because responded is neither notResponded nor
 * deactivated.
 */
@Preview
@Composable
fun AlarmActionWidgetRespondedPreview() {
    // The theme wrapper lets the MaterialTheme shapes and colours used by the widget resolve in
    // the preview.
    SkyresponseTheme {
        AlarmActionWidget(alarmCategory = SdkAlarmCategory.responded)
    }
}

/**
 * Shows the case where the clear button is hidden, so notify fills the row by itself.
 */
@Preview
@Composable
fun AlarmActionWidgetNotRespondedPreview() {
    SkyresponseTheme {
        AlarmActionWidget(alarmCategory = SdkAlarmCategory.notResponded)
    }
}
