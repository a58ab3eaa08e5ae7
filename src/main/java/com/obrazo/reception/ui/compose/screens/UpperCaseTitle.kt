/*
 * Renders a title as Material 3 text, upper-cased independent of locale.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun UpperCaseTitle(title: String) {
    Text(text = title.uppercase())
}
