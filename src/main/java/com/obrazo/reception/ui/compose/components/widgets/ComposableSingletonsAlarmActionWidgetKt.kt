/*
 * Holds seven composable lambdas. The first five are RowScope contents: each pairs a 24dp icon
 * with a labelLarge string label that is offset 8dp from the start, so the icon and text line up
 * inside a Row-based slot such as a button. The last two render AlarmActionWidget with 10dp
 * padding for one SdkAlarmCategory each. The lambdas share no state, and they can be called in any
 * order.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.icons.BellIcon
import com.obrazo.reception.ui.compose.icons.CheckCircleFill
import com.obrazo.reception.ui.compose.icons.listIcon
import com.obrazo.reception.ui.compose.theme.checkedCircle

// Button contents and previews shared by AlarmActionWidget.
public object `ComposableSingletons$AlarmActionWidgetKt` {
  /**
   * The icon has a null contentDescription, so accessibility services read only the text label
   * next to it.
   */
  internal var lambda_1: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = listIcon,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
      )
      val modifier = Modifier.padding(start = 8.dp)
      val textId = R.string.alarm_details_choose_reason
      val style = MaterialTheme.typography.labelLarge
      Text(
        text = stringResource(textId),
        modifier = modifier,
        style = style,
      )
  }


  /**
   * This uses the same listIcon and layout as lambda_1, and only the string resource differs, so
   * users can tell the reason and action buttons apart only by their label.
   */
  internal var lambda_2: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = listIcon,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
      )
      val modifier = Modifier.padding(start = 8.dp)
      val textId = R.string.alarm_details_choose_action
      val style = MaterialTheme.typography.labelLarge
      Text(
        text = stringResource(textId),
        modifier = modifier,
        style = style,
      )
  }


  /**
   * No tint is passed, so the bell icon takes the default Icon tint from the current content color
   * of the enclosing button.
   */
  internal var lambda_3: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = BellIcon,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
      )
      val modifier = Modifier.padding(start = 8.dp)
      val textId = R.string.alarm_details_notify_at
      val style = MaterialTheme.typography.labelLarge
      Text(
        text = stringResource(textId),
        modifier = modifier,
        style = style,
      )
  }


  /**
   * This is the only row content that sets its own tint, using checkedCircle, so the check icon
   * keeps that color whatever content color the enclosing button provides.
   */
  internal var lambda_4: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = CheckCircleFill,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = checkedCircle,
      )
      val modifier = Modifier.padding(start = 8.dp)
      val textId = R.string.alarm_details_clear
      val style = MaterialTheme.typography.labelLarge
      Text(
        text = stringResource(textId),
        modifier = modifier,
        style = style,
      )
  }


  /**
   * The AutoMirrored arrow flips in right-to-left layouts, so it always points in the reading
   * direction.
   */
  internal var lambda_5: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
      )
      val modifier = Modifier.padding(start = 8.dp)
      val textId = R.string.alarm_details_more_actions
      val style = MaterialTheme.typography.labelLarge
      Text(
        text = stringResource(textId),
        modifier = modifier,
        style = style,
      )
  }


  /**
   * Shows the widget in the myResponsibility state, with 10dp padding around it.
   */
  internal var lambda_6: @Composable () -> Unit = {
      AlarmActionWidget(
        Modifier.padding(10.dp),
        SdkAlarmCategory.myResponsibility,
      )
  }


  /**
   * Uses the same setup as lambda_6 but with the deactivated category, so the two states can be
   * compared side by side.
   */
  internal var lambda_7: @Composable () -> Unit = {
      AlarmActionWidget(
        Modifier.padding(10.dp),
        SdkAlarmCategory.deactivated,
      )
  }

}
