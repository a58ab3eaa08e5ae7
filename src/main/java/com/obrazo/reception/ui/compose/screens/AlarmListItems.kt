/*
 * Row and heading composables for the alarm list. Four public row functions delegate to the
 * private AlarmListRow and differ only in the hasRowsBelow flag, which decides whether their
 * list's last row gets a divider. Sections stack as assigned, not responded, then my alarms, so
 * each passes whether a later section has rows, while the flat list and the last section pass
 * false. The label functions draw a section's uppercase coloured heading over a hairline divider.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.components.AlarmItem
import com.obrazo.reception.ui.compose.icons.EyeOff

/**
 * Draws row index of a list with the colours of its type and category, followed by a divider when
 * another row comes after it (in this list or, through hasRowsBelow, in a later section).
 */
@Composable
private fun AlarmListRow(
    alarmList: ArrayList<SdkAlarm>,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit,
    index: Int,
    hasRowsBelow: Boolean
) {
    // index must lie within alarmList, or indexing throws IndexOutOfBoundsException.
    val alarm = alarmList[index]
    // A missing alarm type code falls back to 5.
    val colors = getColorsForAlarmItem(alarm.alarmTypeCode ?: 5, alarm.category, alarm.presence)
    // The Triple is unpacked by position: first and second go before the Modifier and third after
    // it, so reordering the Triple changes which colour each slot receives.
    AlarmItem(
        alarm,
        colors.first,
        colors.second,
        Modifier,
        colors.third,
        openAlarmDetails,
        openRespondentScreen
    )
    // With 3 rows and hasRowsBelow false, indices 0 and 1 get a divider and index 2 does not; with
    // hasRowsBelow true, index 2 gets one as well.
    if (index < alarmList.size - 1 || hasRowsBelow) {
        HorizontalDivider(thickness = Dp.Hairline, color = colorResource(R.color.divider_color_alarms_list))
    }
}

/**
 * One row of a single flat alarm list.
 */
@Composable
fun AlarmItem(
    alarmList: ArrayList<SdkAlarm>,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit,
    index: Int
) {
    // A flat list has nothing after it, so its last row never gets a divider.
    AlarmListRow(alarmList, openAlarmDetails, openRespondentScreen, index, false)
}

/**
 * One row of the assigned section; the not-responded and my-alarms sections sit below it.
 */
@Composable
fun AssignedAlarmItem(
    assignedAlarmList: ArrayList<SdkAlarm>,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit,
    notRespondedAlarmList: ArrayList<SdkAlarm>,
    myAlarmsList: ArrayList<SdkAlarm>,
    index: Int
) {
    // True if either later list has rows; for example, 0 not-responded and 2 own alarms still puts
    // a divider under the last assigned row.
    AlarmListRow(assignedAlarmList, openAlarmDetails, openRespondentScreen, index,
        notRespondedAlarmList.size != 0 || myAlarmsList.size != 0)
}

/**
 * One row of the not-responded section; the my-alarms section sits below it.
 */
@Composable
fun NotRespondedAlarmItem(
    notRespondedAlarmList: ArrayList<SdkAlarm>,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit,
    myAlarmsList: ArrayList<SdkAlarm>,
    index: Int
) {
    // Only the my-alarms list decides whether the last row here gets a divider.
    AlarmListRow(notRespondedAlarmList, openAlarmDetails, openRespondentScreen, index, myAlarmsList.size != 0)
}

/**
 * One row of the my-alarms section, the last section.
 */
@Composable
fun MyResponsibilityAlarmItem(
    myAlarmsList: ArrayList<SdkAlarm>,
    openAlarmDetails: (Long?) -> Unit,
    openRespondentScreen: (String) -> Unit,
    index: Int
) {
    AlarmListRow(myAlarmsList, openAlarmDetails, openRespondentScreen, index, false)
}

/**
 * Placeholder shown when the alarm list is empty, centred in the list's viewport.
 */
@Composable
fun LazyItemScope.EmptyAlarmListScreenContent() {
    // fillParentMaxSize sizes the column to the lazy list's viewport, which is why this must be
    // called from a LazyItemScope item.
    Column(
        modifier = Modifier.fillParentMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription null marks the icon as decorative; the text below carries the
        // message.
        Icon(
            imageVector = EyeOff,
            contentDescription = null,
            modifier = Modifier.padding(bottom = 5.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        // Limited to two thirds of the width, so longer text wraps into a centred block.
        Text(
            text = stringResource(R.string.empty_alarm_list),
            modifier = Modifier.fillMaxWidth(2.0f / 3.0f),
            fontSize = 20.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * This heading has no padding, unlike the not-responded and my-alarms headings, which pad 10 dp on
 * each side.
 */
@Composable
fun AssignedAlarmsLabelContent() {
    Text(
        text = stringResource(R.string.alarms_assigned).uppercase(),
        color = colorResource(R.color.primary_assigned_alarm_5),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
    HorizontalDivider(thickness = Dp.Hairline, color = colorResource(R.color.divider_color_alarms_list))
}

@Composable
fun NotRespondedAlarmsLabelContent() {
    Text(
        text = stringResource(R.string.alarms_not_responded).uppercase(),
        modifier = Modifier.padding(10.dp),
        color = colorResource(R.color.primary_not_responded_alarm_5),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
    HorizontalDivider(thickness = Dp.Hairline, color = colorResource(R.color.divider_color_alarms_list))
}

@Composable
fun MyResponsibilityAlarmsLabelContent() {
    Text(
        text = stringResource(R.string.alarms_my).uppercase(),
        modifier = Modifier.padding(10.dp),
        color = colorResource(R.color.primary_my_alarm_5),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
    HorizontalDivider(thickness = Dp.Hairline, color = colorResource(R.color.divider_color_alarms_list))
}
