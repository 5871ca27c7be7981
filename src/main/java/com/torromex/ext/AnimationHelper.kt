/*
 * Runs looping scale and rotation animations on views, keeping at most one pulse animator and one
 * rotation animator in a process-wide singleton. startPulse pairs with stopPulse, and
 * startRotation pairs with resetRotation. Because the fields are shared, starting either effect on
 * a second view interacts with the one already running.
 */
package com.torromex.ext

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator

object AnimationHelper {

    @SuppressLint("ObjectAnimatorBinding")
    private var pulseAnimator: AnimatorSet? = null
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * 启动心跳动画
     */
    fun startPulse(view: View) {
        // Cancels any earlier pulse, even one on another view, so only one pulse runs at a time.
        pulseAnimator?.cancel()
        pulseAnimator = AnimatorSet().apply {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f)
            scaleX.interpolator = BounceInterpolator()
            scaleY.interpolator = BounceInterpolator()
            scaleX.repeatCount = ValueAnimator.INFINITE
            scaleY.repeatCount = ValueAnimator.INFINITE
            play(scaleX).with(scaleY)
            // Set on the AnimatorSet, the 800 ms applies to both child animators, so each cycle
            // grows the view from 1x to 1.2x in step on both axes.
            duration = 800
            start()
        }
    }

    /**
     * 停止心跳动画
     */
    fun stopPulse() {
        if (pulseAnimator?.isRunning == true) {
            pulseAnimator?.cancel()
        }
        pulseAnimator = null
    }

    /**
     * 启动旋转动画
     */
    fun startRotation(view: View, duration: Long = 300) {
        // While a rotation runs, a call for any view is ignored, including one asking for a new
        // duration.
        if (rotateAnimator?.isRunning == true) return
        
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            this.duration = duration
            start()
        }
    }

    /**
     * 重置旋转动画
     */
    fun resetRotation(view: View, animated: Boolean = true) {
        if (rotateAnimator?.isRunning == true) {
            rotateAnimator?.cancel()
            rotateAnimator = null
        }

        if (animated) {
            // Turns the view back to 0° over the rotation's default 300 ms. When animated is false,
            // the view snaps back at once.
            view.animate()
                .rotation(0f)
                .duration = 300
        } else {
            view.rotation = 0f
        }
    }
}
