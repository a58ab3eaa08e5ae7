/*
 * Defines a lazily built 24-unit vector drawing behind a read-only property. The getter builds the
 * ImageVector on the first read, stores it in a private nullable backing var, and returns that
 * stored instance on later reads. Its single even-odd filled path draws an outer rounded
 * rectangle, and the inner subpaths cut holes into it.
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

val Contacts: ImageVector
    get() {
        // The backing var starts null, so only the first read falls through to the builder.
        if (_Contacts != null) {
            // Kotlin cannot smart-cast a mutable top-level var, so `!!` is needed even right after
            // the null check.
            return _Contacts!!
        }
        // A default size of 16dp over a 24-unit viewport scales each unit to 16/24 ≈ 0.667dp.
        _Contacts = Builder(
            name = "Contacts", defaultWidth = 16.0.dp, defaultHeight = 16.0.dp,
            viewportWidth = 24.0f, viewportHeight = 24.0f
        ).apply {
            // EvenOdd decides the holes. A point inside the outer rectangle and one inner subpath
            // crosses two boundaries and stays unfilled. The circle sits inside the panel hole, so
            // a point in it crosses three boundaries and is filled again.
            path(
                fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth =
                0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                4.0f, pathFillType = EvenOdd
            ) {
                // The outer shape is a rectangle from (2, 3.818) to (22, 20.182), and its corners
                // are cubic curves of about 2.73 units radius.
                moveTo(4.73f, 3.818f)
                curveTo(3.222f, 3.818f, 2.0f, 5.04f, 2.0f, 6.547f)
                verticalLineTo(17.453f)
                curveTo(2.0f, 18.96f, 3.222f, 20.182f, 4.73f, 20.182f)
                horizontalLineTo(19.27f)
                curveTo(20.778f, 20.182f, 22.0f, 18.96f, 22.0f, 17.453f)
                verticalLineTo(6.547f)
                curveTo(22.0f, 5.04f, 20.778f, 3.818f, 19.27f, 3.818f)
                horizontalLineTo(4.73f)
                close()
                // This is the first of four 3.023 by 1.811 holes stacked along the left at x 3.824
                // to 6.847, spaced 3.635 apart so the gaps are 1.824. Only this hole and the last
                // one round an outer corner, with radius about 0.9.
                moveTo(3.824f, 6.547f)
                curveTo(3.824f, 6.047f, 4.229f, 5.642f, 4.73f, 5.642f)
                horizontalLineTo(6.847f)
                verticalLineTo(7.453f)
                horizontalLineTo(3.824f)
                verticalLineTo(6.547f)
                close()
                // The panel hole runs from x 8.671 to 20.176. Its lower edge curves up to y 14.723
                // and back down, so the area below that curve stays filled.
                moveTo(8.671f, 17.779f)
                verticalLineTo(5.642f)
                horizontalLineTo(19.27f)
                curveTo(19.771f, 5.642f, 20.176f, 6.047f, 20.176f, 6.547f)
                verticalLineTo(17.453f)
                curveTo(20.176f, 17.543f, 20.163f, 17.629f, 20.139f, 17.711f)
                curveTo(19.321f, 16.25f, 17.615f, 14.723f, 14.424f, 14.723f)
                curveTo(12.521f, 14.723f, 11.138f, 15.266f, 10.155f, 16.028f)
                curveTo(9.477f, 16.553f, 8.998f, 17.175f, 8.671f, 17.779f)
                close()
                // This circle is centered at (14.424, 10.849) with a radius of about 3.34. Because
                // it lies inside the panel hole, even-odd fills it.
                moveTo(14.424f, 7.513f)
                curveTo(12.581f, 7.513f, 11.088f, 9.007f, 11.088f, 10.849f)
                curveTo(11.088f, 12.691f, 12.581f, 14.184f, 14.424f, 14.184f)
                curveTo(16.266f, 14.184f, 17.759f, 12.691f, 17.759f, 10.849f)
                curveTo(17.759f, 9.007f, 16.266f, 7.513f, 14.424f, 7.513f)
                close()
                moveTo(3.824f, 11.088f)
                verticalLineTo(9.277f)
                horizontalLineTo(6.847f)
                verticalLineTo(11.088f)
                horizontalLineTo(3.824f)
                close()
                moveTo(3.824f, 14.723f)
                verticalLineTo(12.912f)
                horizontalLineTo(6.847f)
                verticalLineTo(14.723f)
                horizontalLineTo(3.824f)
                close()
                moveTo(3.824f, 17.453f)
                verticalLineTo(16.547f)
                horizontalLineTo(6.847f)
                verticalLineTo(18.358f)
                horizontalLineTo(4.73f)
                curveTo(4.229f, 18.358f, 3.824f, 17.953f, 3.824f, 17.453f)
                close()
            }
        }.build()
        // Returns the instance just stored, so every later read gets this same object.
        return _Contacts!!
    }

/**
 * Caches the built vector; it stays null until the getter first runs.
 */
private var _Contacts: ImageVector? = null
