/*
 * Holds ready-made composable lambdas in one object, so each is built once and reused. The first
 * fills a RowScope with a single-line label that is ellipsized when it overflows. The other three
 * render AlarmDetailsBottomBar, each with a different alarm category. Each bar lambda takes its
 * container color from the enclosing MaterialTheme's color scheme.
 */
package com.obrazo.reception.ui.compose.components.appbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.R

object AlarmDetailsBottomBarSingletons {
  @JvmField
  val lambda_1: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.alarm_details_choose_action), style = MaterialTheme.typography.labelLarge, overflow = TextOverflow.Ellipsis, maxLines = 1)}
  @JvmField
  val lambda_2: @Composable () -> Unit = { AlarmDetailsBottomBar(alarmCategory = SdkAlarmCategory.responded, phoneNumber = "+99123456789", phoneAvailable = true, containerColor = MaterialTheme.colorScheme.surfaceContainer)}
  @JvmField
  val lambda_3: @Composable () -> Unit = { AlarmDetailsBottomBar(alarmCategory = SdkAlarmCategory.myResponsibility, phoneNumber = "+99123456789", phoneAvailable = true, containerColor = MaterialTheme.colorScheme.surfaceContainer)}
  /**
   * Unlike the other two bar lambdas, this one pairs the deactivated category with phoneAvailable
   * = false.
   */
  @JvmField
  val lambda_4: @Composable () -> Unit = { AlarmDetailsBottomBar(alarmCategory = SdkAlarmCategory.deactivated, phoneNumber = "+99123456789", phoneAvailable = false, containerColor = MaterialTheme.colorScheme.surfaceContainer)}
}
