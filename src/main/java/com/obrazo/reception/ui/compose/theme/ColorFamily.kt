/*
 * Groups a base color with its foreground, container and container-foreground colors.
 */
package com.obrazo.reception.ui.compose.theme

import androidx.compose.ui.graphics.Color

data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
