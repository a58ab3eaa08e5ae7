/*
 * Builds a filled chat bubble with three dots on first read, keeps it in a private variable and
 * returns that cached ImageVector afterwards. One black path draws the bubble and then each dot as
 * its own subpath. Size and viewport are both 16, so path units equal dp.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

public val ChatDotsFill: ImageVector
    get() {
        if (_ChatDotsFill != null) return _ChatDotsFill!!
        
        _ChatDotsFill = ImageVector.Builder("ChatDotsFill", 16.0.dp, 16.0.dp, 16.0f, 16.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, fillAlpha = 1.0f, strokeAlpha = 1.0f) {
                // The bubble outline runs clockwise on screen from its right edge at (16, 8),
                // through the bottom, the tail at lower left, the left edge and the top, then back
                // to the start. It is never closed explicitly; filling closes it.
                moveTo(16.0f, 8.0f)
                curveToRelative(0.0f, 3.866f, -3.582f, 7.0f, -8.0f, 7.0f)
                arcToRelative(9.0f, 9.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -2.347f, -0.306f)
                curveToRelative(-0.584f, 0.296f, -1.925f, 0.864f, -4.181f, 1.234f)
                curveToRelative(-0.2f, 0.032f, -0.352f, -0.176f, -0.273f, -0.362f)
                curveToRelative(0.354f, -0.836f, 0.674f, -1.95f, 0.77f, -2.966f)
                curveTo(0.744f, 11.37f, 0f, 9.76f, 0f, 8.0f)
                curveToRelative(0.0f, -3.866f, 3.582f, -7.0f, 8.0f, -7.0f)
                reflectiveCurveToRelative(8.0f, 3.134f, 8.0f, 7.0f)
                // Each dot is a radius-1 circle made of two half arcs. The dots wind
                // counter-clockwise, opposite to the bubble, so the default non-zero rule cuts
                // them out as holes.
                moveTo(5.0f, 8.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, -2.0f, 0.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, 2.0f, 0.0f)
                // Moving from (5, 8) by (4, 0) lands on (9, 8), so this dot is centred at (8, 8).
                // The first dot is centred at (4, 8).
                moveToRelative(4.0f, 0.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, -2.0f, 0.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, 2.0f, 0.0f)
                // Moving by (3, 1) from (9, 8) lands on (12, 9). That is the bottom of the third
                // dot, which is drawn vertically around its centre at (12, 8).
                moveToRelative(3.0f, 1.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false, 0.0f, -2.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = false, 0.0f, 2.0f)
            }
        }.build()
        
        return _ChatDotsFill!!
    }

private var _ChatDotsFill: ImageVector? = null
