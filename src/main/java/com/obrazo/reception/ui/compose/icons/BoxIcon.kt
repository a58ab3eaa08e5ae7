/*
 * Builds a box outline icon once, caches it in a private variable and returns that same
 * ImageVector afterwards. A single black path with the even-odd rule holds an outer shell and
 * three face shapes. Each face lies inside the shell, so it is crossed twice and renders as a
 * hole. Only the edges between the faces stay filled.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// Box icon component (24x24 viewbox)
public val BoxIcon: ImageVector
    get() {
        if (_BoxIcon != null) return _BoxIcon!!
        
        // The viewport is 24 units but the default size is 16 dp, so the drawing is scaled by 2/3.
        // For example, the shell's 19-unit width from x 3 to 22 shows as about 12.7 dp.
        _BoxIcon = ImageVector.Builder(
            name = "BoxIcon",
            defaultWidth = 16.0.dp,
            defaultHeight = 16.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // Outer box path with inner cutout
                moveTo(13.245f, 2.144f)
                curveTo(12.767f, 1.952f, 12.233f, 1.952f, 11.755f, 2.144f)
                lineTo(3.536f, 5.448f)
                curveTo(3.212f, 5.578f, 3.0f, 5.893f, 3.0f, 6.242f)
                verticalLineTo(16.276f)
                curveTo(3.0f, 16.862f, 3.355f, 17.390f, 3.898f, 17.609f)
                lineTo(12.183f, 20.939f)
                curveTo(12.386f, 21.021f, 12.614f, 21.021f, 12.817f, 20.939f)
                lineTo(21.102f, 17.609f)
                curveTo(21.645f, 17.390f, 22.0f, 16.862f, 22.0f, 16.276f)
                verticalLineTo(6.242f)
                curveTo(22.0f, 5.893f, 21.788f, 5.578f, 21.464f, 5.448f)
                lineTo(13.245f, 2.144f)
                close()
                // The top face is a diamond whose lowest point, (12.5, 8.796), sits above the side
                // faces' top corners at y 10.297. The strip between them stays filled.
                moveTo(12.389f, 3.733f)
                curveTo(12.460f, 3.705f, 12.540f, 3.705f, 12.611f, 3.733f)
                lineTo(18.853f, 6.242f)
                lineTo(12.5f, 8.796f)
                lineTo(6.147f, 6.242f)
                lineTo(12.389f, 3.733f)
                close()

                moveTo(4.706f, 16.089f)
                verticalLineTo(7.507f)
                lineTo(11.647f, 10.297f)
                verticalLineTo(18.879f)
                lineTo(4.706f, 16.089f)
                close()
                // The right face mirrors the left one about x 12.5. The 1.706-unit gap between x
                // 11.647 and x 13.353 stays filled as the front vertical edge.
                moveTo(13.353f, 18.879f)
                verticalLineTo(10.297f)
                lineTo(20.294f, 7.507f)
                verticalLineTo(16.089f)
                lineTo(13.353f, 18.879f)
                close()
            }
        }.build()
        
        return _BoxIcon!!
    }

private var _BoxIcon: ImageVector? = null
