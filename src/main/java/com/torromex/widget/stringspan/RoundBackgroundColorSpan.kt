/*
 * Draws a span's text on a filled rounded rectangle in its own background and text colors. getSize
 * reserves the text width plus horizontal padding, and draw paints a background of that same
 * width; draw borrows the shared Paint and puts its color back when done.
 */
package com.torromex.widget.stringspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * <pre>
 * desc   : 自定义圆角背景色+圆角
 * </pre>
 */
class RoundBackgroundColorSpan(var bgColor: Int, var textColor: Int,
                               var radio: Float, var paddingX: Int, var paddingY: Int) : ReplacementSpan() {

    /**
     * The reported width is the text width plus paddingX on both sides, matching the background
     * that draw sizes.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + paddingX * 2).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = bgColor
        // The rectangle fills the line box from top to bottom, inset by paddingY on each side, and
        // its width repeats getSize's formula so the background fits the space reserved for it.
        val rect = RectF(x, (top + paddingY).toFloat(), x + paint.measureText(text, start, end) + paddingX * 2, (bottom - paddingY).toFloat())
        canvas.drawRoundRect(rect, radio, radio, paint)
        paint.color = textColor
        if (text != null) {
            canvas.drawText(text, start, end, (x + paddingX).toFloat(), (y - paddingY).toFloat(), paint)
        }
        // The Paint is shared with the rest of the text, so leaving textColor on it would recolor
        // the text drawn after this span.
        paint.color = color
    }
}
