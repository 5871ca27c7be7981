package com.torromex.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls from right to left over and over once startScroll() is called.
 * init() takes the window size so the text enters from the screen's right edge.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var screenWidth = 0
    private var textWidth = 0f
    private var offset = 0f
    private var isScrolling = false
    private val step = resources.displayMetrics.density

    init {
        setSingleLine(true)
    }

    fun init(windowManager: WindowManager?) {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager?.defaultDisplay?.getMetrics(metrics)
        screenWidth = if (metrics.widthPixels > 0) metrics.widthPixels else resources.displayMetrics.widthPixels
        textWidth = paint.measureText(text?.toString() ?: "")
        offset = 0f
    }

    fun startScroll() {
        isScrolling = true
        invalidate()
    }

    fun stopScroll() {
        isScrolling = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isScrolling) {
            super.onDraw(canvas)
            return
        }
        val content = text?.toString() ?: ""
        textWidth = paint.measureText(content)
        val start = Math.max(width, screenWidth).toFloat()
        paint.color = currentTextColor
        val y = (height - paint.descent() - paint.ascent()) / 2
        canvas.drawText(content, start - offset, y, paint)
        offset += step
        // Starts again from the right once the text has left on the left side.
        if (offset > start + textWidth) {
            offset = 0f
        }
        postInvalidateDelayed(16)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isScrolling = false
    }
}
