package com.torromex.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A money label that counts up from 0 to the amount passed to start().
 */
class GoldTextview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    fun start(number: Int) {
        animateTo(number.toFloat()) { it.toInt().toString() }
    }

    fun start(number: Double) {
        animateTo(number.toFloat()) { BigDecimal(it.toDouble()).setScale(2, RoundingMode.HALF_UP).toPlainString() }
    }

    private fun animateTo(end: Float, format: (Float) -> String) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, end).apply {
            duration = 1000
            interpolator = DecelerateInterpolator()
            addUpdateListener { text = format(it.animatedValue as Float) }
            start()
        }
        // The last frame may stop short of the exact amount; the end value is written out.
        postDelayed({ text = format(end) }, 1000)
    }
}
