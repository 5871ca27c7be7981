/*
 * Adds extension functions that animate Android views and progress bars. Most of them build an
 * ObjectAnimator or ValueAnimator on a view property or layout size, attach the caller's optional
 * listener and start it at once, while playAlphaScale and createRotate3dAnimation use the older
 * view Animation classes. The size toggles measure the view with unspecified specs and write each
 * animated value back into its layout params. The view tag is shared state: fadeAlpha and
 * startSpin store their animator there, startSpin skips when the tag holds any running
 * ObjectAnimator, and stopSpin ends and clears it. pulseAnimators returns two sets that restart
 * each other, so the caller keeps both.
 */
package com.torromex.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Path
import android.os.Build
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.torromex.utils.Rotate3dAnimation

// Expose as top-level extension functions

/**
 * 缩放（支持 X/Y 与时长）
 */
fun View.scaleXY(
    fromValue: Float,
    toValue: Float,
    duration: Long,
    listener: Animator.AnimatorListener? = null
) {
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", fromValue, toValue)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", fromValue, toValue)
    val animset = AnimatorSet()
    // The set's duration replaces the duration of both child animators, so X and Y scale in step
    // over the same time.
    animset.setDuration(duration)
    animset.setInterpolator(DecelerateInterpolator())
    animset.playTogether(scaleX, scaleY)
    listener?.let { animset.addListener(it) }
    animset.start()
}

/**
 * 高度属性动画（Float 插值）
 */
fun View.animateHeight(fromValue: Float, toValue: Float, duration: Long) {
    // Measures the view at its natural size with no parent limit, before the height is driven by
    // the given values.
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    try {
        val valueAnimator = ValueAnimator.ofFloat(fromValue, toValue).setDuration(duration)
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            val layoutParams = this.layoutParams
            // The float is cut to an int on each frame, so 150.7 becomes a height of 150 pixels.
            layoutParams?.height = animatedValue.toInt()
            try {
                // Assigning the params back, rather than only changing height, is what makes the
                // view request a new layout with the new height.
                this.layoutParams = layoutParams
            } catch (_: Exception) {
            }
        }
        valueAnimator.start()
    } catch (_: Exception) {
    }
}

/**
 * 透明度渐变，动画同时存入 tag 并返回
 */
fun View.fadeAlpha(
    start: Float,
    end: Float,
    duration: Long,
    listener: Animator.AnimatorListener? = null
): ObjectAnimator {
    val anim = ObjectAnimator.ofFloat(this, "alpha", start, end)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    // Overwrites whatever the tag held, and startSpin later treats this animator as running if it
    // is still going.
    this.tag = anim
    anim.start()
    return anim
}

/**
 * 简单纵向滑动
 */
fun View.slideDown(duration: Long = 200, listener: Animator.AnimatorListener? = null) {
    // A GONE view is left alone, so a view that is already hidden does not slide.
    if (visibility == View.GONE) return
    visibility = View.VISIBLE
    // Moves down by its own height from its rest position, so a 120 px tall view goes from
    // translationY 0 to 120.
    val anim = ObjectAnimator.ofFloat(this, "translationY", 0f, 0f + height)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

fun View.slideUp(duration: Long = 200, listener: Animator.AnimatorListener? = null) {
    visibility = View.VISIBLE
    // Starts from the view's current y plus its height, so with y 400 and height 120 the view
    // begins at translationY 520 and ends at 0.
    val anim = ObjectAnimator.ofFloat(this, "translationY", y + height, 0f)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

fun View.slideRight(duration: Long = 300, listener: Animator.AnimatorListener? = null) {
    val anim = ObjectAnimator.ofFloat(this, "translationX", 0f, 0f + width)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

fun View.slideLeft(duration: Long = 200, listener: Animator.AnimatorListener? = null) {
    visibility = View.VISIBLE
    // Starts from current x plus width, so with x 50 and width 200 the view enters from
    // translationX 250 and settles at 0.
    val anim = ObjectAnimator.ofFloat(this, "translationX", x + width, 0f)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View.pathToOrigin(
    fromValue: Float,
    toValue: Float,
    duration: Long = 500,
    listener: Animator.AnimatorListener? = null
) {
    visibility = View.VISIBLE
    val path = Path()
    // The path runs from (x + width, y + height) to (0, 0), and the animator reads each point's
    // coordinates as translationX and translationY.
    path.moveTo(x + width, y + height)
    path.lineTo(0f, 0f)

    // This two-property Path overload is what requires API 21, hence the annotation.
    val anim = ObjectAnimator.ofFloat(this, "translationX", "translationY", path)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View.pathFromOrigin(
    fromValue: Float,
    toValue: Float,
    duration: Long = 500,
    listener: Animator.AnimatorListener? = null
) {
    val path = Path()
    path.moveTo(0f, 0f)
    // Mirrors pathToOrigin, so translation grows from (0, 0) to (x + width, y + height) without
    // first making the view visible.
    path.lineTo(x + width, y + height)

    val anim = ObjectAnimator.ofFloat(this, "translationX", "translationY", path)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

/**
 * 向上滑出
 */
fun View.slideOutUp(duration: Long = 200, listener: Animator.AnimatorListener? = null) {
    if (visibility == View.GONE) return
    visibility = View.VISIBLE
    // Ends one full height above the rest position, so a 120 px view ends at translationY -120
    // while staying visible.
    val anim = ObjectAnimator.ofFloat(this, "translationY", 0f, -(0f + height))
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

/**
 * 从上方滑入（显示）
 */
fun View.slideInFromTop(duration: Long = 200, listener: Animator.AnimatorListener? = null) {
    visibility = View.VISIBLE
    // Starts one full height above, so a 120 px view moves from -120 to 0.
    val anim = ObjectAnimator.ofFloat(this, "translationY", -(0f + height), 0f)
        .setDuration(duration)
    anim.interpolator = DecelerateInterpolator()
    listener?.let { anim.addListener(it) }
    anim.start()
}

/**
 * 展开/收起逻辑，使用 150ms
 */
fun View.toggleHeight(expand: Boolean, animate: Boolean = true, listener: Animator.AnimatorListener? = null) {
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    try {
        val valueAnimator = if (expand) {
            // With a measured height of 240, expanding animates the layout height from 0 to 240
            // and collapsing goes from 240 to 0.
            ValueAnimator.ofFloat(0f, 0f + measuredHeight)
        } else {
            ValueAnimator.ofFloat(0f + measuredHeight, 0f)
        }
        // A zero duration still runs the update listener, so the height jumps straight to its end
        // value and the listener still gets its callbacks.
        if (animate) valueAnimator.setDuration(150) else valueAnimator.setDuration(0)
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            val layoutParams = this.layoutParams
            layoutParams?.height = animatedValue.toInt()
            try {
                this.layoutParams = layoutParams
            } catch (_: Exception) {
            }
        }
        listener?.let { valueAnimator.addListener(it) }
        valueAnimator.start()
    } catch (_: Exception) {
    }
}

/**
 * Works like toggleHeight, but the caller chooses the duration used when animate is true.
 */
fun View.toggleHeightDuration(expand: Boolean, animate: Boolean = true, listener: Animator.AnimatorListener? = null, duration: Long) {
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    try {
        val valueAnimator = if (expand) ValueAnimator.ofFloat(0F, 0F + measuredHeight) else ValueAnimator.ofFloat(0F + measuredHeight, 0F)
        if (animate) { valueAnimator.duration = duration } else { valueAnimator.duration = 0 }
        valueAnimator.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as Float
            val layoutParams = this.layoutParams
            if (layoutParams != null) { layoutParams.height = animatedValue.toInt() }
            try { setLayoutParams(layoutParams) } catch (_: Exception) {}
        }
        listener?.let { valueAnimator.addListener(it) }
        valueAnimator.start()
    } catch (_: Exception) {}
}

/**
 * 切换宽度（仅做简单展示/隐藏切换）
 */
fun View.toggleWidth(expand: Boolean) {
    val isVisible = visibility == View.VISIBLE
    // Returns when the view is already in the target state: expanding a visible view, or
    // collapsing one that is invisible or gone.
    if (expand && isVisible || !expand && !isVisible) return

    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    val animator = if (expand) ValueAnimator.ofFloat(0f, 0f + measuredWidth) else ValueAnimator.ofFloat(0f + measuredWidth, 0f)
    animator.duration = 150
    animator.addUpdateListener { animation ->
        val animatedValue = animation.animatedValue as Float
        val layoutParams = this.layoutParams
        layoutParams.width = animatedValue.toInt()
        this.layoutParams = layoutParams
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Making the view visible at the start keeps a collapsing view on screen while its
            // width shrinks.
            visibility = View.VISIBLE
        }
        override fun onAnimationEnd(animation: Animator) {
            // Only a collapse hides the view, once its width has reached 0.
            if (!expand) visibility = View.GONE
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
    animator.start()
}

/**
 * 直接使用属性动画平移 X（简短封装）
 */
fun View.animateTranslationX(
    translation: Float,
    duration: Long = 200,
    listener: Animator.AnimatorListener? = null
): ObjectAnimator {
    visibility = View.VISIBLE
    // With a single value the animator starts from the view's current translationX, so repeated
    // calls move on from wherever the view is.
    val anim = ObjectAnimator.ofFloat(this, "translationX", translation).setDuration(duration)
    listener?.let { anim.addListener(it) }
    anim.start()
    return anim
}

fun View.animateTranslationY(
    translation: Float,
    duration: Long = 200,
    listener: Animator.AnimatorListener? = null
): ObjectAnimator {
    visibility = View.VISIBLE
    val anim = ObjectAnimator.ofFloat(this, "translationY", translation).setDuration(duration)
    listener?.let { anim.addListener(it) }
    anim.start()
    return anim
}

/**
 * 收缩宽度动画（从测量宽度过渡到 0），监听器由调用方提供
 */
fun View.collapseWidth(listener: ValueAnimator.AnimatorUpdateListener) {
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    // Only the caller's listener receives the values from the measured width down to 0 over 100
    // ms; this function does not change the view's size itself.
    val valueAnimator = ValueAnimator.ofFloat(0f + measuredWidth, 0f).setDuration(100)
    valueAnimator.addUpdateListener(listener)
    valueAnimator.start()
}

/**
 * 进度条动画（只在新进度不小于当前时生效）
 */
fun ProgressBar.animateProgress(progress: Int, duration: Long = 300) {
    // Never animates backwards: with progress at 40, a call with 30 returns and a call with 70
    // animates 40 to 70.
    if (getProgress() > progress) return
    ObjectAnimator.ofInt(this, "progress", getProgress(), progress)
        .apply {
            this.duration = duration
            this.interpolator = DecelerateInterpolator()
        }
        .start()
}

/**
 * 视图自转动画
 */
fun View.startSpin(duration: Long = 300) {
    // 已运行则不重复启动
    tag?.let {
        // Any running ObjectAnimator in the tag blocks a new spin, including a fade stored by
        // fadeAlpha.
        if (it is ObjectAnimator && it.isRunning) return
    }
    val anim = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        // Infinite repeat with restart and linear timing gives a steady rotation with no pause at
        // each 360-degree turn.
        repeatCount = ObjectAnimator.INFINITE
        interpolator = LinearInterpolator()
        repeatMode = ValueAnimator.RESTART
        this.duration = duration
    }
    this.tag = anim
    anim.start()
}

fun View.stopSpin() {
    (tag as? ObjectAnimator)?.end()
    tag = null
}

/**
 * 透明度与缩放组合动画
 */
fun View.playAlphaScale(
    fromScaleX: Float,
    toScaleX: Float,
    fromScaleY: Float,
    toScaleY: Float,
    pivotX: Float,
    pivotY: Float
) {
    val set = AnimationSet(true)
    // The view fades in from 0.1 only when both start scales differ from 1; from (0.5, 0.5) it
    // fades in, while from (1.0, 0.5) it fades out to 0.1.
    val alphaAnim = if (fromScaleX != 1.0F && fromScaleY != 1.0F) {
        AlphaAnimation(0.1f, 1.0f)
    } else {
        AlphaAnimation(1.0f, 0.1f)
    }.apply { duration = 600 }
    // With this six-argument constructor the pivot values are absolute pixel positions within the
    // view.
    val scaleAnim = ScaleAnimation(
        fromScaleX, toScaleX, fromScaleY, toScaleY,
        pivotX, pivotY
    ).apply {
        duration = 600
        // Applies the start scale before the animation begins, so the view does not first show at
        // full size.
        fillBefore = true
    }
    set.addAnimation(alphaAnim)
    set.addAnimation(scaleAnim)
    this.startAnimation(set)
}

/**
 * 垂直抖动动画
 */
@SuppressLint("WrongConstant")
fun View.shakeVertically(duration: Long, distance: Float): ObjectAnimator {
    // With distance 10 the view moves -10, 10 and -10 per cycle and loops forever, so the caller
    // must keep the returned animator to stop it.
    val anim = ObjectAnimator.ofFloat(
        this,
        "translationY",
        -distance, distance, -distance
    ).apply {
        this.duration = duration
        repeatCount = ValueAnimator.INFINITE
        // -1 不是 REVERSE，实际按重新开始处理
        repeatMode = -1
    }
    anim.start()
    return anim
}

/**
 * 透明度渐变至隐藏
 */
fun View.fadeOutAndHide(durTime: Long) {
    val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hides the view only after the alpha reaches 0, so it stops taking part in layout
                // once it is invisible.
                visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        duration = durTime
    }
    fadeOut.start()
}

/**
 * 创建并返回持续的两组动画（脉冲/浪潮样式），调用方可以保存这两个 AnimatorSet 以便停止
 */
fun View.pulseAnimators(
    bigDuration: Long = 600L,
    smallDuration: Long = 600L,
    startScale: Float = 1f,
    endScale: Float = 0.9f
): Pair<AnimatorSet, AnimatorSet> {
    val set1 = AnimatorSet()
    val set2 = AnimatorSet()
    try {
        val bigX = ObjectAnimator.ofFloat(this, "scaleX", startScale, endScale)
        val bigY = ObjectAnimator.ofFloat(this, "scaleY", startScale, endScale)
        val smallX = ObjectAnimator.ofFloat(this, "scaleX", endScale, startScale)
        val smallY = ObjectAnimator.ofFloat(this, "scaleY", endScale, startScale)

        bigX.interpolator = LinearInterpolator()
        bigY.interpolator = LinearInterpolator()
        smallX.interpolator = LinearInterpolator()
        smallY.interpolator = LinearInterpolator()

        set1.duration = bigDuration
        set2.duration = smallDuration

        // Pairing with() makes X and Y scale together within each set.
        set1.play(bigX).with(bigY)
        set2.play(smallX).with(smallY)

        set1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Each set starts the other when it ends, so scaling alternates from startScale to
                // endScale and back, 1 to 0.9 to 1 by default.
                set2.start()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                set1.start()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        set1.start()
    } catch (_: Exception) {
    }
    // Both sets are returned even if building them threw, so the caller always gets a pair.
    return Pair(set1, set2)
}

fun View.createRotate3dAnimation(
    context: Context,
    fromDegrees: Int,
    toDegrees: Int,
    depthZ: Float = 1.0f,
    reverse: Boolean = true,
    duration: Long = 1500
): android.view.animation.Animation {
    // Half the width and height are passed, so a 200 by 100 view gives 100 and 50, taken at call
    // time; a view not yet laid out gives 0 and 0.
    val rotation = Rotate3dAnimation(
        context,
        fromDegrees,
        toDegrees,
        width / 2.0f,
        height / 2.0f,
        depthZ,
        reverse
    )
    rotation.duration = duration
    rotation.repeatMode = Animation.RESTART
    // The rotation repeats without end and restarts each cycle, so the returned Animation is what
    // lets the caller cancel it.
    rotation.repeatCount = Animation.INFINITE
    rotation.interpolator = LinearInterpolator()
    this.startAnimation(rotation)
    return rotation
}
