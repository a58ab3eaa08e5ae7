/*
 * Builds a filled 24 by 24 bell icon on first read and caches it in a private variable, so each
 * later read returns the same ImageVector. It has two black paths, the clapper and the body, and
 * the body is mirror-symmetric about x 12.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// Bell icon component (24x24 viewbox) - filled
public val BellIcon: ImageVector
    get() {
        // The !! is needed because Kotlin does not smart-cast a mutable top-level property after a
        // null check.
        if (_BellIcon != null) return _BellIcon!!
        
        _BellIcon = ImageVector.Builder("BellIcon", 24.0.dp, 24.0.dp, 24.0f, 24.0f).apply {
            // Bell clapper
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                // The clapper is a rounded cap from x 9.5 to 14.5 that reaches down to y 22. Its
                // flat top at y 19.5 leaves a 1.25-unit gap under the body's base at y 18.25.
                moveTo(12.0f, 22.0f)
                curveTo(13.381f, 22.0f, 14.5f, 20.881f, 14.5f, 19.5f)
                horizontalLineTo(9.5f)
                curveTo(9.5f, 20.881f, 10.619f, 22.0f, 12.0f, 22.0f)
                close()
            }
            // Bell body
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                moveTo(13.244f, 3.374f)
                curveTo(13.248f, 3.333f, 13.250f, 3.292f, 13.250f, 3.250f)
                curveTo(13.250f, 2.560f, 12.690f, 2.000f, 12.000f, 2.000f)
                curveTo(11.310f, 2.000f, 10.750f, 2.560f, 10.750f, 3.250f)
                curveTo(10.750f, 3.292f, 10.752f, 3.333f, 10.756f, 3.374f)
                curveTo(7.900f, 3.951f, 5.750f, 6.474f, 5.750f, 9.500f)
                curveTo(5.750f, 10.872f, 5.125f, 17.000f, 3.250f, 18.250f)
                horizontalLineTo(20.750f)
                curveTo(18.875f, 17.000f, 18.250f, 10.872f, 18.250f, 9.500f)
                curveTo(18.250f, 6.474f, 16.100f, 3.951f, 13.244f, 3.374f)
                close()
            }
        }.build()
        
        return _BellIcon!!
    }

private var _BellIcon: ImageVector? = null
