package com.quanevio.skyresponsesharedsdk.data.repository.model

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository

import java.util.Comparator

import kotlinx.datetime.Instant

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SdkAlarmComparator : Comparator<SdkAlarm>, KoinComponent {

    private val settingsRepository: SettingsRepository by inject()

    override fun compare(leftAlarm: SdkAlarm, rightAlarm: SdkAlarm): Int {
        // A missing sort-order setting counts as descending.
        val isAscending = settingsRepository.sortOrderAscending ?: false
        // A sort type outside the three handled cases makes every pair compare equal, so the input
        // order is kept.
        val sortType = settingsRepository.selectedSortType

        // if the planning view is enabled, planned alarms that have a deactivated alarm time
        // are shown on the top no matter which sort order was selected by the user.
        if (settingsRepository.checkIfPlanningViewIsEnabled()) {
            // This check ignores the sort direction. Planned alarms with a deactivated alarm time
            // sort ahead of all others, and the chosen sort only decides ties.
            val plannedTimeComparison = comparePlannedTimes(leftAlarm, rightAlarm)
            if (plannedTimeComparison != 0) return plannedTimeComparison
        }

        return when (sortType) {
            SdkSortType.SortTypePriority -> comparePriority(leftAlarm, rightAlarm, isAscending)
            SdkSortType.SortTypeAlarmTime -> compareAlarmTime(leftAlarm, rightAlarm, isAscending)
            SdkSortType.SortTypeAlphabetically -> compareAlphabetically(
                leftAlarm,
                rightAlarm,
                isAscending
            )
            else -> { 0 }
        }
    }

    /**
     * Alarms with a planned time and a deactivated alarm time come before all others. When both
     * are such alarms, they are ordered by getAlarmDate, earliest first. Each alarm is judged on
     * its own, so the order stays consistent across pairs.
     */
    private fun comparePlannedTimes(leftAlarm: SdkAlarm, rightAlarm: SdkAlarm): Int {
        val leftPlanned = leftAlarm.plannedTime != null && leftAlarm.deactivatedAlarmTime != null
        val rightPlanned = rightAlarm.plannedTime != null && rightAlarm.deactivatedAlarmTime != null
        return if (leftPlanned && rightPlanned) {
            getAlarmDate(leftAlarm).compareTo(getAlarmDate(rightAlarm))
        } else if (leftPlanned) {
            -1
        } else if (rightPlanned) {
            1
        } else {
            0
        }
    }

    private fun comparePriority(leftAlarm: SdkAlarm, rightAlarm: SdkAlarm, isAscending: Boolean): Int {
        // A missing priority counts as 1.
        val leftValue = leftAlarm.priority ?: 1
        val rightValue = rightAlarm.priority ?: 1
        return when {
            // Equal priorities are ordered oldest date first in both directions.
            leftValue == rightValue -> getAlarmDate(leftAlarm).compareTo(getAlarmDate(rightAlarm))
            isAscending -> leftValue.compareTo(rightValue)
            else -> rightValue.compareTo(leftValue)
        }
    }

    private fun compareAlarmTime(leftAlarm: SdkAlarm, rightAlarm: SdkAlarm, isAscending: Boolean): Int {
        return when {
            leftAlarm.deactivatedAlarmTime != null && rightAlarm.deactivatedAlarmTime != null -> {
                if (isAscending) {
                    // These are raw strings, so the order is lexical. It matches time order only
                    // when both values share one fixed-width format.
                    leftAlarm.deactivatedAlarmTime!!.compareTo(rightAlarm.deactivatedAlarmTime!!)
                } else {
                    rightAlarm.deactivatedAlarmTime!!.compareTo(leftAlarm.deactivatedAlarmTime!!)
                }
            }
            // When sorting ascending, alarms with a deactivated time go after those without one.
            // When descending, they go first.
            leftAlarm.deactivatedAlarmTime != null -> if (isAscending) 1 else -1
            rightAlarm.deactivatedAlarmTime != null -> if (isAscending) -1 else 1
            else -> if (isAscending) getAlarmDate(leftAlarm).compareTo(getAlarmDate(rightAlarm)) else getAlarmDate(
                rightAlarm
            ).compareTo(
                getAlarmDate(leftAlarm)
            )
        }
    }

    private fun compareAlphabetically(leftAlarm: SdkAlarm, rightAlarm: SdkAlarm, isAscending: Boolean): Int {
        return when {
            leftAlarm.name != null && rightAlarm.name != null -> {
                if (isAscending) {
                    // String comparison is case-sensitive, so "Zone" sorts before "alarm".
                    leftAlarm.name!!.compareTo(rightAlarm.name!!)
                } else {
                    rightAlarm.name!!.compareTo(leftAlarm.name!!)
                }
            }
            // When sorting ascending, named alarms go after unnamed ones.
            leftAlarm.name != null -> if (isAscending) 1 else -1
            rightAlarm.name != null -> if (isAscending) -1 else 1
            else -> 0
        }
    }

    private fun getAlarmDate(alarm: SdkAlarm): Instant {
        return when {
            // The date source is chosen in this order: the deactivated time for deactivated
            // alarms, then the planned time when the planning view is on, then the server time.
            // Instant.parse throws on text that is not ISO-8601.
            alarm.category == SdkAlarmCategory.deactivated && alarm.deactivatedAlarmTime != null -> Instant.parse(
                alarm.deactivatedAlarmTime!!
            )
            settingsRepository.checkIfPlanningViewIsEnabled() && alarm.plannedTime != null -> Instant.parse(alarm.plannedTime!!)
            else -> Instant.parse(alarm.serverAlarmTime!!)
        }
    }
}
