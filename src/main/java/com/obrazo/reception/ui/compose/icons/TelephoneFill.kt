/*
 * Defines a filled telephone handset as a vector icon for Icon or Image. The getter builds the
 * ImageVector on its first read and stores it in the private backing property, so every later read
 * returns that same instance without rebuilding the path.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Filled telephone handset. Built once on first read and then returned from _TelephoneFill.
 */
val TelephoneFill: ImageVector
    get() {
        if (_TelephoneFill != null) {
            return _TelephoneFill!!
        }
        // A 16 unit viewport drawn at 24dp.
        _TelephoneFill = ImageVector.Builder(
            name = "TelephoneFill",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 16.0f,
            viewportHeight = 16.0f
        ).apply {
            // Icon normally tints the black fill with its own color. The even-odd rule decides
            // which areas are inside the single closed outline.
            path(fill = SolidColor(Color(0xFF000000)), pathFillType = EvenOdd) {
                // Earpiece at the top left, handle along the diagonal, mouthpiece at the bottom
                // right.
                moveTo(1.885f, 0.511f)
                arcToRelative(1.745f, 1.745f, 0f, false, true, 2.61f, 0.163f)
                lineTo(6.29f, 2.98f)
                curveToRelative(0.329f, 0.423f, 0.445f, 0.974f, 0.315f, 1.494f)
                lineToRelative(-0.547f, 2.19f)
                arcToRelative(0.68f, 0.68f, 0f, false, false, 0.178f, 0.643f)
                lineToRelative(2.457f, 2.457f)
                arcToRelative(0.68f, 0.68f, 0f, false, false, 0.644f, 0.178f)
                lineToRelative(2.189f, -0.547f)
                arcToRelative(1.75f, 1.75f, 0f, false, true, 1.494f, 0.315f)
                lineToRelative(2.306f, 1.794f)
                curveToRelative(0.829f, 0.645f, 0.905f, 1.87f, 0.163f, 2.611f)
                lineToRelative(-1.034f, 1.034f)
                curveToRelative(-0.74f, 0.74f, -1.846f, 1.065f, -2.877f, 0.702f)
                // Both arcs have a radius of 18.6 units, much larger than the 16 unit viewport, so
                // they bend only slightly between the mouthpiece and the earpiece.
                arcToRelative(18.6f, 18.6f, 0f, false, true, -7.01f, -4.42f)
                arcToRelative(18.6f, 18.6f, 0f, false, true, -4.42f, -7.009f)
                curveToRelative(-0.362f, -1.03f, -0.037f, -2.137f, 0.703f, -2.877f)
                // close draws a line back to the start point at 1.885, 0.511, which completes the
                // outline.
                close()
            }
        }.build()
        // The !! holds because the assignment just above has set the value.
        return _TelephoneFill!!
    }

/**
 * The backing cache stays null until the getter first runs.
 */
private var _TelephoneFill: ImageVector? = null
