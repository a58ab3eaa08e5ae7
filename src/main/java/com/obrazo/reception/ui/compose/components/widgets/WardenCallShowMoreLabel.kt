package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.obrazo.reception.R

// Show more label on the list
@Composable
fun RowScope.WardenCallShowMoreLabel(showMore: MutableState<Boolean>) {
    // The label changes based on the current state
    Text(
        if (!showMore.value)
            stringResource(R.string.warden_call_show_more)
        else stringResource(R.string.warden_call_show_less)
    )
}
