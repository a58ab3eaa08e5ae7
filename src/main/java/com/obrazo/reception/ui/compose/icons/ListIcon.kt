/*
 * Builds a 24-unit drawing of three identical rows on first read and caches it in a private
 * nullable var; later reads return the cached instance. The public property is named listIcon,
 * while the cache and the builder name use ListIcon. Each row is one filled dot and one filled
 * capsule, all inside a single EvenOdd path, and because no subpaths overlap, every enclosed
 * region is filled.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

val listIcon: ImageVector
    get() {
        if (_ListIcon != null) {
            return _ListIcon!!
        }
        // 24dp over a 24-unit viewport keeps one unit per dp at the default size.
        _ListIcon = Builder(name = "ListIcon", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // EvenOdd only matters where subpaths overlap. Here they are disjoint, so the rule has
            // no visible effect unless rows are moved into one another.
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                    4.0f, pathFillType = EvenOdd) {
                // The dot is four cubic quarter curves around (4.536, 6.55), with radii of 1.536
                // across and 1.55 down, so it is slightly taller than wide.
                moveTo(4.536f, 5.0f)
                curveTo(3.685f, 5.0f, 3.0f, 5.697f, 3.0f, 6.55f)
                curveTo(3.0f, 7.403f, 3.685f, 8.1f, 4.536f, 8.1f)
                curveTo(5.386f, 8.1f, 6.071f, 7.403f, 6.071f, 6.55f)
                curveTo(6.071f, 5.697f, 5.386f, 5.0f, 4.536f, 5.0f)
                close()
                // The capsule spans x 8.143 to 21.5 and y 5.65 to 7.45. Two half-round ends of
                // radius 0.9 are joined by straight edges from x 9.036 to 20.607, and it is
                // centered on the dot's row at y 6.55.
                moveTo(9.036f, 5.65f)
                curveTo(8.54f, 5.65f, 8.143f, 6.056f, 8.143f, 6.55f)
                curveTo(8.143f, 7.044f, 8.54f, 7.45f, 9.036f, 7.45f)
                horizontalLineTo(20.607f)
                curveTo(21.103f, 7.45f, 21.5f, 7.044f, 21.5f, 6.55f)
                curveTo(21.5f, 6.056f, 21.103f, 5.65f, 20.607f, 5.65f)
                horizontalLineTo(9.036f)
                close()
                // The second row repeats the same shapes shifted down 5.2, with centers at y
                // 11.75.
                moveTo(4.536f, 10.2f)
                curveTo(3.685f, 10.2f, 3.0f, 10.897f, 3.0f, 11.75f)
                curveTo(3.0f, 12.603f, 3.685f, 13.3f, 4.536f, 13.3f)
                curveTo(5.386f, 13.3f, 6.071f, 12.603f, 6.071f, 11.75f)
                curveTo(6.071f, 10.897f, 5.386f, 10.2f, 4.536f, 10.2f)
                close()
                moveTo(9.036f, 10.85f)
                curveTo(8.54f, 10.85f, 8.143f, 11.256f, 8.143f, 11.75f)
                curveTo(8.143f, 12.244f, 8.54f, 12.65f, 9.036f, 12.65f)
                horizontalLineTo(20.607f)
                curveTo(21.103f, 12.65f, 21.5f, 12.244f, 21.5f, 11.75f)
                curveTo(21.5f, 11.256f, 21.103f, 10.85f, 20.607f, 10.85f)
                horizontalLineTo(9.036f)
                close()
                // The third row is another 5.2 down, centered at y 16.95, and its dot ends at y
                // 18.5.
                moveTo(4.536f, 15.4f)
                curveTo(3.685f, 15.4f, 3.0f, 16.097f, 3.0f, 16.95f)
                curveTo(3.0f, 17.803f, 3.685f, 18.5f, 4.536f, 18.5f)
                curveTo(5.386f, 18.5f, 6.071f, 17.803f, 6.071f, 16.95f)
                curveTo(6.071f, 16.097f, 5.386f, 15.4f, 4.536f, 15.4f)
                close()
                moveTo(9.036f, 16.05f)
                curveTo(8.54f, 16.05f, 8.143f, 16.456f, 8.143f, 16.95f)
                curveTo(8.143f, 17.444f, 8.54f, 17.85f, 9.036f, 17.85f)
                horizontalLineTo(20.607f)
                curveTo(21.103f, 17.85f, 21.5f, 17.444f, 21.5f, 16.95f)
                curveTo(21.5f, 16.456f, 21.103f, 16.05f, 20.607f, 16.05f)
                horizontalLineTo(9.036f)
                close()
            }
        }
        .build()
        // Returns the cached vector built above, so every later read shares one instance.
        return _ListIcon!!
    }

/**
 * Stays null until the first read of listIcon builds and stores the drawing.
 */
private var _ListIcon: ImageVector? = null
