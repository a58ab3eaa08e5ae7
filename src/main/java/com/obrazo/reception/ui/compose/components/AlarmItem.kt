/*
 * Renders one alarm as a clickable row for the alarm lists. It picks a timestamp by category,
 * parses it as an ISO-8601 instant and formats the date and time through BusinessLogicRules,
 * showing the raw string when parsing fails. The right end of the row depends on the category:
 * respondent initials, nothing for assigned, or the respondent count for every other category. The
 * caller supplies both callbacks, and the row hands them the alarm id or the respondent id.
 */
package com.obrazo.reception.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.ui.compose.screens.getDrawablePainter

import java.util.Date
import kotlinx.datetime.Instant

/**
 * One alarm row: type icon on a circle of color2, the user name and last location in color1, the
 * alarm date and time, and on the right either the respondent initials on a circle of color3 or
 * the respondent count. Tapping the row opens the alarm; tapping the initials opens the respondent.
 */
@Composable
fun AlarmItem(
    alarm: SdkAlarm,
    color1: Color,
    color2: Color,
    modifier: Modifier = Modifier,
    color3: Color?,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit
) {
    val category = alarm.category
    // Deactivated rows show the deactivation time; the others the planned time when one is set,
    // else the server alarm time.
    val time = if (category == SdkAlarmCategory.deactivated) alarm.deactivatedAlarmTime
    else alarm.plannedTime ?: alarm.serverAlarmTime
    // runCatching turns a timestamp that Instant.parse rejects into null instead of an exception,
    // so the row still draws and falls back to the raw text below; a null time also leaves date
    // null.
    val date = time?.let { runCatching { Date(Instant.parse(it).toEpochMilliseconds()) }.getOrNull() }
    // Read once here because colorResource is composable and is needed inside several branches
    // below.
    val textColor = colorResource(R.color.text_dark)
    // clickable comes before padding, so the padded margin is part of the tap and ripple area that
    // opens the alarm.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { openAlarmDetails(alarm.id) }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 40dp circle around a 32dp icon leaves a 4dp ring of color2 on each side.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(color2),
            contentAlignment = Alignment.Center
        ) {
            // Both the icon reference and its fallback are passed, and getDrawablePainter chooses
            // between them.
            Image(
                painter = getDrawablePainter(alarm.iconRef, alarm.iconRefFallback),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
        }
        // weight(1f) gives the text column all the width that the icon and the trailing element
        // leave, which keeps the trailing element at the right edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp)
        ) {
            // A null name draws an empty bold line rather than dropping the line.
            Text(
                text = alarm.name ?: "",
                color = color1,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The location line is left out entirely when the location is null or empty.
            if (!alarm.lastLocation.isNullOrEmpty()) {
                Text(text = alarm.lastLocation!!, color = color1)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A parsed date gives separate date and time texts 8dp apart, unparsable text is
                // shown as it came, and with no time at all the line stays empty.
                if (date != null) {
                    Text(text = BusinessLogicRules.getDateStringByDate(date), color = textColor)
                    Text(text = BusinessLogicRules.getTimeStringByDate(date), color = textColor)
                } else if (time != null) {
                    Text(text = time, color = textColor)
                }
            }
        }
        // This branch decides the right end of the row: initials for responded, deactivated and
        // my-responsibility, nothing for assigned, and the person icon with a count for every
        // other category.
        when (category) {
            SdkAlarmCategory.responded, SdkAlarmCategory.deactivated, SdkAlarmCategory.myResponsibility -> {
                // The initials are shown only when the alarm has a respondent; missing initials
                // show "-".
                val respondentId = alarm.respondentId
                if (!respondentId.isNullOrEmpty()) {
                    // A null color3 gives a transparent circle. Taps inside the circle reach
                    // openRespondentScreen instead of the row's alarm handler.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(color3 ?: Color.Transparent)
                            .clickable { openRespondentScreen(respondentId) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (alarm.respondentInitials.isNullOrEmpty()) "-" else alarm.respondentInitials!!,
                            color = textColor
                        )
                    }
                }
            }
            SdkAlarmCategory.assigned -> {
            }
            else -> {
                Image(painter = painterResource(R.drawable.ic_person), contentDescription = null)
                // A missing count is shown as 0.
                Text(text = (alarm.respondentCount ?: 0).toString(), color = textColor)
            }
        }
    }
}
