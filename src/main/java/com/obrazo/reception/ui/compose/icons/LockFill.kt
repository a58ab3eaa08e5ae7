/*
 * Builds a 16-unit drawing of one NonZero-filled path with two subpaths on first read and caches
 * it in a private nullable var for later reads. The hole under the arched top comes from the
 * winding directions of the subpaths, not from an even-odd rule.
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

val LockFill: ImageVector
    get() {
        if (_LockFill != null) {
            return _LockFill!!
        }
        _LockFill = Builder(name = "LockFill", defaultWidth = 16.0.dp, defaultHeight =
                16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                    4.0f, pathFillType = NonZero) {
                // The inner subpath goes (8, 1) to (10, 3) to (10, 7), left to (6, 7), up to (6,
                // 3), and back to (8, 1). It runs clockwise on screen, opposite to the outer
                // subpath, so under NonZero their windings cancel and this area stays empty.
                // Reversing either subpath would fill it.
                moveTo(8.0f, 1.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, true, 2.0f, 2.0f)
                verticalLineToRelative(4.0f)
                horizontalLineTo(6.0f)
                verticalLineTo(3.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, true, 2.0f, -2.0f)
                // Relative to (8, 1), this move lands at (11, 7). The outer outline then arcs over
                // x 5 to 11 and wraps a 10 by 9 body from (3, 7) to (13, 16) with radius-2
                // corners.
                moveToRelative(3.0f, 6.0f)
                verticalLineTo(3.0f)
                arcToRelative(3.0f, 3.0f, 0.0f, false, false, -6.0f, 0.0f)
                verticalLineToRelative(4.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, -2.0f, 2.0f)
                verticalLineToRelative(5.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, 2.0f, 2.0f)
                horizontalLineToRelative(6.0f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, 2.0f, -2.0f)
                verticalLineTo(9.0f)
                // The last arc ends at (11, 7), the subpath's own start, so the filled outline
                // closes without a close() call.
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, -2.0f, -2.0f)
            }
        }
        .build()
        return _LockFill!!
    }

private var _LockFill: ImageVector? = null
