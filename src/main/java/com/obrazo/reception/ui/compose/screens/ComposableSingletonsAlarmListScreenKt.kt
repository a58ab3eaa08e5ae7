/*
 * Holds fixed composable blocks for an alarm list: an empty block, a centered placeholder with an
 * icon and message, and three section headers for assigned, not-responded and my alarms. Each
 * block is stored as a value, so one instance is reused wherever it is passed. All blocks but the
 * empty one take a LazyItemScope receiver, so they only run as items of a lazy list. The headers
 * share one pattern: an uppercased title in a section color, bold at 16sp, then a hairline divider
 * in a shared divider color.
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
import com.obrazo.reception.R
import com.obrazo.reception.ui.compose.icons.EyeOff

/**
 * Because these are object properties, each lambda is created once, when the object is first used.
 */
internal object `ComposableSingletons$AlarmListScreenKt` {
    // Intentionally empty content
    val `lambda-1`: @Composable () -> Unit = {}

    // Placeholder shown when the alarm list is empty
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillParentMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillParentMaxSize stretches the column to the lazy list's own size, so the
            // placeholder sits in the middle of the empty list; the icon has no description, so
            // accessibility tools skip it.
            Icon(
                imageVector = EyeOff,
                contentDescription = null,
                modifier = Modifier.padding(bottom = 5.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            // Text takes two thirds of the width, e.g. 240dp in a 360dp list, so long messages
            // wrap and stay centered.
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
     * Unlike the other two headers, this title has no padding, so it sits flush with the item
     * edges.
     */
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alarms_assigned).uppercase(),
            color = colorResource(R.color.primary_assigned_alarm_5),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        HorizontalDivider(
            thickness = Dp.Hairline,
            color = colorResource(R.color.divider_color_alarms_list)
        )
    }

    /**
     * Header for the not-responded section, with 10dp padding around the title.
     */
    val `lambda-4`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alarms_not_responded).uppercase(),
            modifier = Modifier.padding(10.dp),
            color = colorResource(R.color.primary_not_responded_alarm_5),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        HorizontalDivider(
            thickness = Dp.Hairline,
            color = colorResource(R.color.divider_color_alarms_list)
        )
    }

    /**
     * Header for the user's own alarms, laid out like the not-responded header.
     */
    val `lambda-5`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alarms_my).uppercase(),
            modifier = Modifier.padding(10.dp),
            color = colorResource(R.color.primary_my_alarm_5),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        HorizontalDivider(
            thickness = Dp.Hairline,
            color = colorResource(R.color.divider_color_alarms_list)
        )
    }
}
