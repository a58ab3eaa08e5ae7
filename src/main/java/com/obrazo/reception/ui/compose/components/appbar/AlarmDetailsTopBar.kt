package com.obrazo.reception.ui.compose.components.appbar

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.ui.compose.icons.Contacts
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme

/**
 * A custom top app bar for the alarm details screen.
 * Its background color will change based on the alarm category.
 * The "responded" state includes an empty secondary bar below the main bar.
 *
 * @param titleText A text to display in top bar
 * @param alarmCategory The category of the current alarm, which determines the top bar's color.
 * @param timestamp The date timestamp of the alarm, which is gonna be displayed below the top bar.
 * @param onContactsClick Callback executed when the contacts icon is clicked.
 * @param onInfoClick Callback executed when the info icon is clicked.
 */
@Composable
fun AlarmDetailsTopBar(
    titleText: String = "Alarm",
    alarmCategory: SdkAlarmCategory,
    timestamp: String? = null,
    onContactsClick: () -> Unit = {},
    onInfoClick: () -> Unit = {}

) {
    // A safe cast: when the composition context is not an Activity, this is null and tapping back
    // does nothing.
    val activity = LocalContext.current as? Activity

    // --- Dynamic Colors based on alarm category ---
    val containerColor = when (alarmCategory) {
        // This when has no else branch, so a new SdkAlarmCategory value will not compile until it
        // is given a color here. Only this branch follows the theme; the others are fixed colors.
        SdkAlarmCategory.notResponded -> MaterialTheme.colorScheme.error
        // Both categories share the same orange, but only responded gets the secondary bar below.
        SdkAlarmCategory.responded, SdkAlarmCategory.myResponsibility -> Color(0xFFE29F3A) // Same color for both responded states
        SdkAlarmCategory.deactivated -> Color(0xFF29BA7F)
        SdkAlarmCategory.assigned -> Color.Cyan
    }

    Column {
        // --- The Main Top Bar ---
        // The Column ensures the main bar and the optional secondary bar are stacked vertically.
        Column(
            modifier = Modifier
                .background(containerColor)
                .fillMaxWidth().padding(8.dp)
        ) {
            // The left section takes all width the icons leave free, so a long title is ellipsized
            // instead of pushing the contacts and info buttons off screen.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // --- Left Section: Back Button and Title ---
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = {
                        activity?.onBackPressed()
                    }) {
                        // contentColorFor picks a matching color only for colors from the theme;
                        // for the fixed orange, green and cyan colors it falls back to the current
                        // LocalContentColor.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            modifier = Modifier.size(28.dp),
                            tint =contentColorFor(containerColor)
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = titleText,
                        color =contentColorFor(containerColor),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.W400,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 2,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }

                // --- Right Section: Contacts and Info Buttons ---
                Row {
                    // Contacts Icon Button
                    IconButton(onClick = onContactsClick) {
                        Icon(
                            imageVector = Contacts,
                            contentDescription = "Contact",
                            modifier = Modifier.size(28.dp),
                            tint =contentColorFor(containerColor)
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))

                    // Info Icon Button
                    IconButton(onClick = onInfoClick) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = "Info",
                            modifier = Modifier.size(28.dp),
                            tint = contentColorFor(containerColor)
                        )
                    }
                }
            }
            // With a null timestamp the spacer is skipped as well, so the bar ends right after the
            // title row.
            if (timestamp!=null) {
                Spacer(modifier = Modifier.height(6.dp))
                // 58dp is the 48dp default IconButton width plus the 10dp spacer, so the timestamp
                // lines up under the title text.
                Text(
                    text = timestamp,
                    modifier = Modifier.padding(start = 58.dp),
                    color =contentColorFor(containerColor),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

        }

        // --- The Optional Secondary Bar (for "Responded" state) ---
        if (alarmCategory == SdkAlarmCategory.responded) {
            // This bar is added for responded only, not for myResponsibility, even though both use
            // the same bar color.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.secondaryContainer)
            ) {
            }
        }
    }
}

// --- Previews ---

@Preview(showBackground = true, name = "Not Responded (Red)")
@Composable
fun AlarmDetailsTopBarNotRespondedPreview() {
    SkyresponseTheme {
        AlarmDetailsTopBar(
            alarmCategory = SdkAlarmCategory.notResponded,
            titleText = "JC123 Basketball Court"
        )
    }
}

@Preview(showBackground = true, name = "Responded (Orange with Secondary Bar)")
@Composable
fun AlarmDetailsTopBarRespondedPreview() {
    SkyresponseTheme {
        AlarmDetailsTopBar(
            alarmCategory = SdkAlarmCategory.responded,
            titleText = "JC123 Basketball Court"
        )
    }
}

@Preview(showBackground = true, name = "Deactivated (Green)")
@Composable
fun AlarmDetailsTopBarDeactivatedPreview() {
    SkyresponseTheme {
        AlarmDetailsTopBar(
            alarmCategory = SdkAlarmCategory.deactivated,
            titleText = "Archived Alarm Title"
        )
    }
}
