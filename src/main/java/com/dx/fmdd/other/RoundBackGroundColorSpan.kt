/*
 * Replaces its text range with the text drawn over a rounded rectangle.
 */
package com.dx.fmdd.other

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text in textColor on a rounded bgColor background.
 */
class RoundBackGroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    /**
     * Width is just the text width, so the background has no side padding. fm is left alone, so
     * the line height stays the same.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        paint.measureText(text, start, end).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val width = paint.measureText(text, start, end)
        // Corner radius is a quarter of the line height: a 40px line gives 10px corners.
        val radius = (bottom - top) / 4f
        paint.color = bgColor
        // The background covers the line from top to bottom, not only the glyphs.
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        // The paint is shared with the rest of the text, so its colour is restored.
        paint.color = oldColor
    }
}
