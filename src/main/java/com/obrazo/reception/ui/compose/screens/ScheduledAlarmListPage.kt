/*
 * Pages of the scheduled alarm list, each paired with its tab title string resource.
 */
package com.obrazo.reception.ui.compose.screens

import com.obrazo.reception.R

enum class ScheduledAlarmListPage(
    val titleResId: Int
) {
    ALL(R.string.tab_scheduled_all),
    SCHEDULED(R.string.tab_scheduled),
    UNSCHEDULED(R.string.tab_unscheduled)
}
