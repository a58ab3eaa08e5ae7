/*
 * Builds a 24 by 24 check-in-circle icon on first read, caches it in a private variable and
 * returns the same ImageVector later. A single path with a fixed non-black fill holds a disc and a
 * check mark. The check mark is drawn as a cut-out, so whatever lies behind the icon shows through
 * it.
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// Check circle icon (filled green check)
public val CheckCircleFill: ImageVector
    get() {
        if (_CheckCircleFill != null) return _CheckCircleFill!!
        
        _CheckCircleFill = ImageVector.Builder(
            name = "CheckCircleFill",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // Green checkmark in circle
            path(
                fill = SolidColor(Color(0xFF29BA7F)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f
            ) {
                // The disc has radius 10 and is centred at (12, 12). It is built from four cubic
                // curves through (22, 12), (12, 22), (2, 12) and (12, 2), running clockwise on
                // screen.
                moveTo(22.0f, 12.0f)
                curveTo(22.0f, 17.523f, 17.523f, 22.0f, 12.0f, 22.0f)
                curveTo(6.477f, 22.0f, 2.0f, 17.523f, 2.0f, 12.0f)
                curveTo(2.0f, 6.477f, 6.477f, 2.0f, 12.0f, 2.0f)
                curveTo(17.523f, 2.0f, 22.0f, 6.477f, 22.0f, 12.0f)
                close()
                // The check mark outline runs counter-clockwise, opposite to the disc, so the
                // default non-zero rule leaves it unfilled. Short curves round off both tips and
                // the inner corner.
                moveTo(17.038f, 8.212f)
                curveTo(16.672f, 7.846f, 16.078f, 7.846f, 15.712f, 8.212f)
                curveTo(15.703f, 8.221f, 15.695f, 8.230f, 15.687f, 8.240f)
                lineTo(11.347f, 13.771f)
                lineTo(8.730f, 11.154f)
                curveTo(8.364f, 10.788f, 7.770f, 10.788f, 7.404f, 11.154f)
                curveTo(7.038f, 11.520f, 7.038f, 12.114f, 7.404f, 12.480f)
                lineTo(10.712f, 15.788f)
                curveTo(11.078f, 16.154f, 11.672f, 16.154f, 12.038f, 15.788f)
                curveTo(12.046f, 15.780f, 12.054f, 15.771f, 12.061f, 15.762f)
                lineTo(17.051f, 9.524f)
                curveTo(17.404f, 9.157f, 17.399f, 8.574f, 17.038f, 8.212f)
                close()
            }
        }.build()
        
        return _CheckCircleFill!!
    }

private var _CheckCircleFill: ImageVector? = null
