/*
 * Composable that shows one fixed text label; it takes no parameters and holds no state.
 */
package com.obrazo.reception.ui.compose.components.widgets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AdditionalUserInfoWidget() {
    Text(text = "Additional User Info Widget")
}
