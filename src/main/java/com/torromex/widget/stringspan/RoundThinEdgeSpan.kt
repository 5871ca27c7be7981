/*
 * Draws a span's text inside a thin stroked rounded outline. getSize stores the font's content
 * height in a field and draw derives its padding from it, so draw depends on getSize having run
 * first on the same instance with a Paint of the same font.
 */
package com.torromex.widget.stringspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * <pre>
 * desc   : 自定义圆角边缘文字，边框宽度在1px
 * </pre>
 */
class RoundThinEdgeSpan(var bgColor: Int, var textColor: Int, var radio: Float) : ReplacementSpan() {

    /**
     * Written by getSize as descent minus ascent of the paint's font; it stays 0 until getSize has
     * run.
     */
    private var mContentHight: Int = 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val fontMetrics = paint.fontMetricsInt
        mContentHight = fontMetrics.descent - fontMetrics.ascent
        // Only the bare text width is reported here, with no padding.
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The gap is halved with integer division before scaling. For example, bottom 60 and
        // content height 40 give a half-gap of 10, so paddingX is 12 and paddingY (next line) is
        // 9.
        val paddingX = ((bottom - mContentHight) / 2 * (1.2)).toInt()
        val paddingY = ((bottom - mContentHight) / 2 * (0.9)).toInt()
        val color = paint.color
        paint.color = bgColor
        // STROKE makes drawRoundRect draw only the outline instead of filling the box.
        paint.style = Paint.Style.STROKE
        val rect = RectF(x, top + paddingY.toFloat(), x + paint.measureText(text, start, end) + paddingX * 2, bottom - paddingY.toFloat())
        canvas.drawRoundRect(rect, radio, radio, paint)
        // Switched back to FILL so the glyphs are drawn solid rather than outlined.
        paint.style = Paint.Style.FILL
        paint.color = textColor
        if (text != null) {
            canvas.drawText(text, start, end, (x + paddingX).toFloat(), (y - (paddingY * (0.5))).toFloat(), paint)
        }
        paint.color = color
    }
}
