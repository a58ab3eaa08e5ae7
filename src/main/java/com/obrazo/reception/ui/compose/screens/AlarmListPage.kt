package com.obrazo.reception.ui.compose.screens

import com.obrazo.reception.R

/**
 * Alarm list pages in tab order. titleResId is each tab's title string resource.
 */
enum class AlarmListPage(
    val titleResId: Int
) {
    ACTIVE(R.string.alarms_my_and_not_responded),
    RESPONDED(R.string.alarms_responded),
    DEACTIVATED(R.string.alarms_deactivated)
}
