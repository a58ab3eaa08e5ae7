/*
 * Builds a 40-unit stroke-only drawing once, on first read, and caches it in a private nullable
 * var for later reads. Its single path has no fill and closes no subpath. Each moveTo starts a
 * separate open stroke, made either of arcs or of segments along the diagonal from (5, 5) to (35,
 * 35).
 */
package com.obrazo.reception.ui.compose.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

val EyeOff: ImageVector
    get() {
        if (_EyeOff != null) {
            return _EyeOff!!
        }
        // 40dp over a 40-unit viewport gives one unit per dp at the default size.
        _EyeOff = Builder(name = "EyeOff", defaultWidth = 40.0.dp, defaultHeight =
                40.0.dp, viewportWidth = 40.0f, viewportHeight = 40.0f).apply {
            // With fill set to null, only the 3.333-wide round-capped strokes show, and the stroke
            // color is set inside the path itself.
            path(fill = null, fillAlpha = 1.0f, stroke = SolidColor(Color(0xFF81D5CC)),
                    strokeAlpha = 1.0f, strokeLineWidth = 3.33333f, strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 4.0f, pathFillType =
                    NonZero) {
                // The lower-left arc runs from (23.125, 31.375), round through (4.095, 20), and
                // ends at (6.7, 14.952).
                moveTo(23.125f, 31.375f)
                curveTo(22.095f, 31.57f, 21.049f, 31.667f, 20.0f, 31.667f)
                curveTo(12.537f, 31.667f, 6.22f, 26.762f, 4.095f, 20.0f)
                curveTo(4.667f, 18.18f, 5.548f, 16.472f, 6.7f, 14.952f)
                // This partial circle has a radius of about 5 around (20, 20) and runs from
                // (16.463, 16.465) over the top right to (23.535, 23.537).
                moveTo(16.463f, 16.465f)
                curveTo(17.401f, 15.527f, 18.673f, 15.0f, 19.999f, 15.0f)
                curveTo(21.325f, 15.0f, 22.597f, 15.527f, 23.535f, 16.465f)
                curveTo(24.473f, 17.403f, 25.0f, 18.675f, 25.0f, 20.001f)
                curveTo(25.0f, 21.327f, 24.473f, 22.599f, 23.535f, 23.537f)
                moveTo(16.463f, 16.465f)
                lineTo(23.535f, 23.537f)
                moveTo(16.463f, 16.465f)
                lineTo(23.533f, 23.533f)
                moveTo(23.535f, 23.537f)
                lineTo(29.02f, 29.02f)
                moveTo(16.467f, 16.467f)
                lineTo(10.983f, 10.983f)
                // The diagonal is split at (10.983, 10.983) and (29.018, 29.018), where the arcs
                // meet it. Joins do not apply across moveTo breaks, but the round caps on each
                // piece overlap there and keep the line looking continuous.
                moveTo(10.983f, 10.983f)
                lineTo(5.0f, 5.0f)
                moveTo(10.983f, 10.983f)
                // The upper-right arc starts at (10.983, 10.983), passes over (20, 8.333) and
                // (35.905, 20), and comes down to (29.018, 29.018), ending on the diagonal.
                curveTo(13.671f, 9.249f, 16.802f, 8.329f, 20.0f, 8.333f)
                curveTo(27.463f, 8.333f, 33.78f, 13.238f, 35.905f, 20.0f)
                curveTo(34.732f, 23.717f, 32.296f, 26.908f, 29.018f, 29.018f)
                moveTo(10.983f, 10.983f)
                lineTo(29.018f, 29.018f)
                moveTo(29.018f, 29.018f)
                lineTo(35.0f, 35.0f)
            }
        }
        .build()
        return _EyeOff!!
    }

private var _EyeOff: ImageVector? = null
