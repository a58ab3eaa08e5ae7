package com.obrazo.reception.ui.compose.components.appbar

import androidx.compose.runtime.Composable
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory

/**
 * Three variants share title and timestamp, so only the category differs between them.
 */
object AlarmDetailsTopBarSingletons {
  @JvmField
  val lambda_1: @Composable () -> Unit = { AlarmDetailsTopBar(title = "Social Care Alarm", category = SdkAlarmCategory.notResponded, dateTime = "2023-12-11 17:20")}
  @JvmField
  val lambda_2: @Composable () -> Unit = { AlarmDetailsTopBar(title = "Social Care Alarm", category = SdkAlarmCategory.responded, dateTime = "2023-12-11 17:20")}
  @JvmField
  val lambda_3: @Composable () -> Unit = { AlarmDetailsTopBar(title = "Social Care Alarm", category = SdkAlarmCategory.deactivated, dateTime = "2023-12-11 17:20")}
}
