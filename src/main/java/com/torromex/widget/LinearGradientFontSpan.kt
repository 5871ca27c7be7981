/*
 * ReplacementSpan that measures the spanned text with the paint as given, then draws it with a
 * temporary horizontal LinearGradient shader and puts the paint's previous shader back afterwards.
 */
package com.torromex.widget

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan

/**
 * Draws the spanned text with a left-to-right colour gradient from startColor to endColor.
 */
class LinearGradientFontSpan(private val startColor: Int, private val endColor: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            // Copies the paint's own metrics into fm so the span keeps the line height of the
            // surrounding text.
            paint.getFontMetricsInt(fm)
        }
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end)
        val oldShader = paint.shader
        // The gradient runs from x to x plus the text width at a fixed y, so colour changes only
        // left to right; CLAMP holds the end colours beyond either end.
        paint.shader = LinearGradient(x, 0f, x + width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its original shader is restored.
        paint.shader = oldShader
    }
}
