/*
 * Builds a 16 by 16 battery icon on first read and keeps it in a private top-level variable, so
 * every later read returns that same ImageVector. Two black filled paths are drawn in order: the
 * charge bar, then the outline with its terminal.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// Battery icon component (16x16 viewbox)
public val BatteryFull: ImageVector
    get() {
        if (_BatteryFull != null) return _BatteryFull!!
        
        // Default size and viewport are both 16, so one path unit maps to one dp.
        _BatteryFull = ImageVector.Builder("BatteryFull", 16.0.dp, 16.0.dp, 16.0f, 16.0f).apply {
            // Battery body fill
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                // The charge bar spans x 2 to 12 and y 6 to 10. The border's inner edge runs x 1
                // to 13 and y 5 to 11, so a one-unit gap is left all round.
                moveTo(2.0f, 6.0f)
                horizontalLineToRelative(10.0f)
                verticalLineToRelative(4.0f)
                horizontalLineTo(2.0f)
                close()
            }
            // Battery body border
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                moveTo(2.0f, 4.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, -2.0f, 2.0f)
                verticalLineToRelative(4.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, 2.0f, 2.0f)
                horizontalLineToRelative(10.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, 2.0f, -2.0f)
                lineTo(14.0f, 6.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, -2.0f, -2.0f)
                close()
                // This inner rounded rectangle winds clockwise on screen, opposite to the outer
                // one. Under the default non-zero fill rule it therefore becomes a hole, leaving a
                // ring one unit thick.
                moveTo(12.0f, 5.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 1.0f, 1.0f)
                verticalLineToRelative(4.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.0f, 1.0f)
                lineTo(2.0f, 11.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.0f, -1.0f)
                lineTo(1.0f, 6.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 1.0f, -1.0f)
                close()
                // The terminal is a half disc of radius 1.5 covering x 14.5 to 16 and y 6.5 to
                // 9.5, half a unit right of the body. It has no close() call; filling closes it
                // implicitly.
                moveTo(16.0f, 8.0f)
                arcToRelative(1.5f, 1.5f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.5f, 1.5f)
                verticalLineToRelative(-3.0f)
                arcTo(1.5f, 1.5f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 16.0f, 8.0f)
            }
        }.build()
        
        return _BatteryFull!!
    }

private var _BatteryFull: ImageVector? = null
