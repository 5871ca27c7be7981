/*
 * Draws a row of five stars. Each star is painted first in the empty paint, then again in the full
 * paint, clipped to the filled share of its width. A mark of 3.5 therefore shows three full stars
 * and the left half of the fourth. setStarMark clamps the mark and getStarMark reads it back.
 * onMeasure asks for the exact size of the row, and onDraw reuses one Path that buildStar rebuilds
 * for each star.
 */
package com.torromex.widget.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Five stars filled up to the mark (0 to 5, halves allowed), e.g. a shop's rating.
 */
class StarBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var starMark = 0f
    private val starSize = 14 * resources.displayMetrics.density
    private val gap = 3 * resources.displayMetrics.density
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val star = Path()

    fun setStarMark(mark: Float) {
        // Out-of-range marks are clamped, so -1 becomes 0 and 7 becomes 5. invalidate then redraws
        // with the new mark.
        starMark = mark.coerceIn(0f, 5f)
        invalidate()
    }

    fun getStarMark(): Float = starMark

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted width is five stars plus four gaps plus padding. At density 2 that is 140 +
        // 24 = 164 px before padding, and resolveSize lets the parent's spec cut it down.
        setMeasuredDimension(
            resolveSize((starSize * 5 + gap * 4).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(starSize.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until 5) {
            val left = paddingLeft + i * (starSize + gap)
            buildStar(left, paddingTop.toFloat())
            canvas.drawPath(star, emptyPaint)
            // This is the share of star i that is filled. With a mark of 3.5, stars 0 to 2 get 1,
            // star 3 gets 0.5, and star 4 gets 0 and is skipped.
            val fill = (starMark - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                val save = canvas.save()
                // The clip keeps the full paint to the left part of the star's box. restoreToCount
                // drops the clip before the next star is drawn.
                canvas.clipRect(left, paddingTop.toFloat(), left + starSize * fill, paddingTop + starSize)
                canvas.drawPath(star, fullPaint)
                canvas.restoreToCount(save)
            }
        }
    }

    private fun buildStar(left: Float, top: Float) {
        star.reset()
        val cx = left + starSize / 2
        val cy = top + starSize / 2
        val outer = starSize / 2
        // The inner points sit at 40% of the outer radius, which sets how deep the star's notches
        // are.
        val inner = outer * 0.4f
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) outer else inner
            // The ten vertices alternate between outer and inner, 36 degrees apart. They start at
            // -90 degrees, so the first point is straight up because screen y grows downward.
            val angle = Math.toRadians((-90 + k * 36).toDouble())
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (k == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }
}
