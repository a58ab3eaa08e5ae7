/*
 * Keeps two icon composables as top-level values, so callers can pass the same slot content to
 * dialogs each time instead of writing a new lambda.
 */
package com.obrazo.reception.ui.compose.components.dialog

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrazo.reception.ui.compose.icons.TelephoneFill

/**
 * A back arrow that mirrors in right-to-left layouts; it has no content description, so
 * accessibility services treat it as decorative.
 */
internal val `lambda-1`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null
    )
}

/**
 * A telephone icon fixed at 24 dp.
 */
internal val `lambda-2`: @Composable () -> Unit = {
    Icon(
        imageVector = TelephoneFill,
        contentDescription = null,
        modifier = Modifier.size(24.dp)
    )
}
