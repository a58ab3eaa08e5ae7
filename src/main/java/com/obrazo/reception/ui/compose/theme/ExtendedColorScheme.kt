/*
 * Bundles three color families for the responded, deactivated and not-responded states.
 */
package com.obrazo.reception.ui.compose.theme

data class ExtendedColorScheme(
    val responded: ColorFamily,
    val deactivated: ColorFamily,
    val notResponded: ColorFamily
)
