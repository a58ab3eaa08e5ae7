/*
 * Keeps three composable lambdas that render AlarmDetailsTopBar with the same title and timestamp,
 * changing only the alarm category (notResponded, responded, deactivated), so each header state
 * can be shown on its own.
 */
package com.obrazo.reception.ui.compose.components.appbar

import androidx.compose.runtime.Composable
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory

object AlarmDetailsTopBarSingletons {
  /**
   * These titles are fixed literals, not localized through stringResource like the bottom bar
   * label.
   */
  @JvmField
  val lambda_1: @Composable () -> Unit = { AlarmDetailsTopBar(titleText = "Social Care Alarm", alarmCategory = SdkAlarmCategory.notResponded, timestamp = "2023-12-11 17:20")}
  @JvmField
  val lambda_2: @Composable () -> Unit = { AlarmDetailsTopBar(titleText = "Social Care Alarm", alarmCategory = SdkAlarmCategory.responded, timestamp = "2023-12-11 17:20")}
  @JvmField
  val lambda_3: @Composable () -> Unit = { AlarmDetailsTopBar(titleText = "Social Care Alarm", alarmCategory = SdkAlarmCategory.deactivated, timestamp = "2023-12-11 17:20")}
}
