/*
 * Shows a drawable resource inside text, centered vertically on the text line. getSize reshapes
 * the line's font metrics around the drawable's height and reports its width, and draw shifts the
 * canvas so the drawable sits midway between the line's top and bottom.
 */
package com.torromex.widget.stringspan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * <pre>
 * desc   : 一个自定义让Drawable和文字垂直居中的ImageSpan
 * </pre>
 */
class VerticalImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {

    private var mDescent: Int = 0

    override fun draw(
      canvas: Canvas,
      text: CharSequence?,
      start: Int,
      end: Int,
      x: Float,
      top: Int,
      y: Int,
      bottom: Int,
      paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        // Centers the drawable in the line box. For example, top 0, bottom 60 and a drawable 40
        // high give (60 - 0 - 40) / 2 + 0 = 10.
        val transY = (bottom - top - drawable.bounds.bottom) / 2 + top
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            // 调整行的字体度量，使图片相对文字垂直居中
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val halfDrHeight = (rect.bottom - rect.top) / 2
            val quarterFontHeight = fontHeight / 4
            // Half of the drawable's height lies above and half below a point one quarter of the
            // font height above the baseline. For a font 40 high and a drawable 60 high, ascent
            // and top become -40 and descent and bottom become 20.
            val drDescent = halfDrHeight - quarterFontHeight

            fm.apply {
                fm.ascent = -(halfDrHeight + quarterFontHeight)
                fm.top = -(halfDrHeight + quarterFontHeight)
                fm.bottom = drDescent
                fm.descent = drDescent
            }
        }
        // The right edge is used as the width, which equals the drawable's width only when its
        // bounds start at 0.
        return rect.right
    }
}
