/*
 * Builds a marker bitmap whose size comes from the icon and the measured label box. The icon's own
 * size is used, or 32 dp when it reports none. The icon is centred at the top and the label box is
 * centred below it. A null context or an unloadable drawable makes requireNotNull throw
 * IllegalArgumentException.
 */
package com.obrazo.reception.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class MapUtils {

    companion object {

        private const val DEFAULT_TEXT_SIZE_SP = 14f

        /**
         * Draws a map marker: the icon with the label below it, in white on a rounded box of the
         * given colour. The text size is in sp. With an empty label only the icon is drawn.
         */
        @JvmStatic
        @JvmOverloads
        fun getBitmapMarker(
            context: Context?,
            @DrawableRes iconRes: Int,
            text: String?,
            @ColorInt color: Int,
            textSize: Float = DEFAULT_TEXT_SIZE_SP
        ): Bitmap {
            val ctx = requireNotNull(context) { "a context is needed to draw a marker" }
            val icon = requireNotNull(ContextCompat.getDrawable(ctx, iconRes)) { "no drawable $iconRes" }
            val density = ctx.resources.displayMetrics.density
            // Drawables with no intrinsic size report -1. At density 2 the fallback is 64 px.
            val iconWidth = if (icon.intrinsicWidth > 0) icon.intrinsicWidth else (32 * density).toInt()
            val iconHeight = if (icon.intrinsicHeight > 0) icon.intrinsicHeight else (32 * density).toInt()

            val label = text ?: ""
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.WHITE
                // scaledDensity turns sp into pixels and follows the user's font size: 14 sp at
                // scaledDensity 3 gives 42 px.
                this.textSize = textSize * ctx.resources.displayMetrics.scaledDensity
                textAlign = Paint.Align.CENTER
            }
            val padding = 4 * density
            // Example: a 60 px label at density 2 has padding 8 px, so the box is 76 px wide. An
            // empty label keeps the box at 0, so the bitmap is just the icon.
            val boxWidth = if (label.isEmpty()) 0f else textPaint.measureText(label) + 2 * padding
            val boxHeight = if (label.isEmpty()) 0f else textPaint.fontSpacing + 2 * padding

            // The bitmap takes the wider of icon and box, and stacks their heights.
            val width = maxOf(iconWidth.toFloat(), boxWidth).toInt()
            val height = (iconHeight + boxHeight).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val iconLeft = (width - iconWidth) / 2
            icon.setBounds(iconLeft, 0, iconLeft + iconWidth, iconHeight)
            icon.draw(canvas)

            if (label.isNotEmpty()) {
                val boxLeft = (width - boxWidth) / 2
                val box = RectF(boxLeft, iconHeight.toFloat(), boxLeft + boxWidth, iconHeight + boxHeight)
                val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
                canvas.drawRoundRect(box, padding, padding, boxPaint)
                // Ascent is negative, so subtracting it puts the baseline one ascent below the
                // padded top and keeps the glyphs inside the box.
                val baseline = box.top + padding - textPaint.fontMetrics.ascent
                canvas.drawText(label, width / 2f, baseline, textPaint)
            }
            return bitmap
        }
    }
}
