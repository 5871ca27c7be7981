package com.torromex.widget.integral_progress

import android.animation.ValueAnimator

/**
 * When "animator duration scale" is switched off in the developer options, every ValueAnimator
 * ends at once. The progress animations here call resetDurationScale() first so they still run.
 */
object ValueAnimatorUtils {

    fun resetDurationScale() {
        try {
            ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType)
                .invoke(null, 1f)
        } catch (e: Throwable) {
            try {
                val field = ValueAnimator::class.java.getDeclaredField("sDurationScale")
                field.isAccessible = true
                field.setFloat(null, 1f)
            } catch (ignore: Throwable) {
            }
        }
    }
}
