/*
 * Builds a 16-unit drawing of two solid NonZero-filled paths on first read and caches it in a
 * private nullable var that later reads return. The first path is a narrow outline band with its
 * apex at y 1.5 and a rectangular stub rising on the right. The second is a separate pentagon
 * below it, and the two shapes never touch.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

val HouseFill: ImageVector
    get() {
        if (_HouseFill != null) {
            return _HouseFill!!
        }
        // 16dp over a 16-unit viewport gives one unit per dp at the default size.
        _HouseFill = Builder(name = "HouseFill", defaultWidth = 16.0.dp, defaultHeight =
                16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                    4.0f, pathFillType = NonZero) {
                // Trace: the radius-1 arc moves left 1.414 to (7.293, 1.5), and the edge runs to
                // (0.646, 8.146). A radius-0.5 arc then turns to (1.354, 8.854), and the edge
                // climbs back to (8, 2.207). The band between these edges is about 0.707 wide and
                // is the part that stays filled.
                moveTo(8.707f, 1.5f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        false, -1.414f, 0.0f)
                lineTo(0.646f, 8.146f)
                arcToRelative(0.5f, 0.5f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        false, 0.708f, 0.708f)
                lineTo(8.0f, 2.207f)
                lineToRelative(6.646f, 6.647f)
                arcToRelative(0.5f, 0.5f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        false, 0.708f, -0.708f)
                // From (15.354, 8.146) the edge returns to (13, 5.793) and climbs the stub, which
                // spans x 11 to 13, up to y 2. The close() then drops from (11, 3.793) back to the
                // start.
                lineTo(13.0f, 5.793f)
                verticalLineTo(2.5f)
                arcToRelative(0.5f, 0.5f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        false, -0.5f, -0.5f)
                horizontalLineToRelative(-1.0f)
                arcToRelative(0.5f, 0.5f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        false, -0.5f, 0.5f)
                verticalLineToRelative(1.293f)
                close()
            }
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                    4.0f, pathFillType = NonZero) {
                // Each path block starts its current point at the origin, so this relative move
                // lands at (8, 3.293), 1.086 below the band's inner apex.
                moveToRelative(8.0f, 3.293f)
                lineToRelative(6.0f, 6.0f)
                verticalLineTo(13.5f)
                arcToRelative(1.5f, 1.5f, 0.0f, isMoreThanHalf = false, isPositiveArc =
                        true, -1.5f, 1.5f)
                horizontalLineToRelative(-9.0f)
                // Absolute and relative commands are mixed here. After
                // horizontalLineToRelative(-9) the point is (3.5, 15), and this absolute arc ends
                // at (2, 13.5), giving the bottom-left corner the same 1.5 radius as the
                // bottom-right.
                arcTo(1.5f, 1.5f, 0.0f, isMoreThanHalf = false, isPositiveArc = true,
                        2.0f, 13.5f)
                verticalLineTo(9.293f)
                close()
            }
        }
        .build()
        return _HouseFill!!
    }

private var _HouseFill: ImageVector? = null
