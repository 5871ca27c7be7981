/*
 * Plays a like effect on double tap. A GestureDetector gets every touch, and on a double tap
 * addView places a 200×200 image near the tap point. It then runs a combined scale, fade and rise
 * animation on the image and removes the image when that animation ends. Single taps are passed to
 * the AnimListener as onClick, except within one second after a double tap. animEnd is called as
 * soon as each animation starts. The small factory methods build the ObjectAnimators that addView
 * combines into one AnimatorSet.
 */
package com.torromex.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torromex.R

import java.util.Random

class LikeView : RelativeLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    private val mGestureListener: GestureDetector
    private val randomAngle = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    private var mCbk: AnimListener? = null
    /**
     * Time in ms of the latest double tap; it stays zero until one happens, so early single taps
     * always pass the check.
     */
    private var doubleTime: Long = 0

    init {
        mGestureListener = GestureDetector(context, touchListener())
    }

    /**
     * Returning true keeps this view receiving the rest of each gesture after ACTION_DOWN, which
     * the detector needs to recognise double taps.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mGestureListener.onTouchEvent(event)
        return true
    }

    fun setOperateListener(cbk: AnimListener) {
        mCbk = cbk
    }

    private fun scaleAni(view: View, propertyName: String, from: Float,
                         to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, propertyName, from, to)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.startDelay = delayTime
        objectAnimator.duration = time
        return objectAnimator
    }

    private fun translationY(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.startDelay = delayTime
        objectAnimator.duration = time
        return objectAnimator
    }

    private fun alphaAni(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.startDelay = delayTime
        objectAnimator.duration = time
        return objectAnimator
    }

    private fun rotation(view: View, time: Long, delayTime: Long, vararg values: Float): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "rotation", *values)
        objectAnimator.duration = time
        objectAnimator.startDelay = delayTime
        objectAnimator.interpolator = TimeInterpolator { input -> input }
        return objectAnimator
    }


    inner class touchListener : GestureDetector.SimpleOnGestureListener() {
        //双击
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            addView(e)
            doubleTime = System.currentTimeMillis()
            return true
        }

        //单击
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Drops single taps within 1000 ms of the last double tap; for example, a double tap
            // at t=5000 and a confirmed tap at t=5800 give 800, so onClick is skipped.
            if (System.currentTimeMillis() - doubleTime > 1000) mCbk?.onClick()
            return true
        }
    }

    private fun addView(event: MotionEvent?) {
        val img = ImageView(context)
        val lp = LayoutParams(200, 200)
        // The margins place the 200-px image relative to the tap: a tap at (300, 500) puts its
        // top-left corner at (250, 300). The event is dereferenced with !!, so it must not be
        // null.
        lp.leftMargin = (event!!.x - 50).toInt()
        lp.topMargin = (event.y - 200).toInt()
        img.setImageDrawable(resources?.getDrawable(R.drawable.video_btn_collect_selected))
        img.layoutParams = lp
        addView(img)
        val set = AnimatorSet()
        // All animators start together and their delays set the timeline. From 0 to 100 ms the
        // image shrinks from 2× to 0.9× while fading in, and by 200 ms it settles at 1×. From 400
        // ms it rises 600 px over 800 ms, fades out by 700 ms and grows to 3× by 1100 ms. The
        // rotation has zero duration, so the tilt applies at once, and the set ends with the rise
        // at 1200 ms.
        set.play(scaleAni(img, "scaleX", 2.0f, 0.9f, 100, 0))
          .with(scaleAni(img, "scaleY", 2.0f, 0.9f, 100, 0))
          .with(rotation(img, 0, 0, randomAngle[Random().nextInt(4)]))
          .with(alphaAni(img, 0.0f, 1.0f, 100, 0))
          .with(scaleAni(img, "scaleX", 0.9f, 1.0f, 50, 150))
          .with(scaleAni(img, "scaleY", 0.9f, 1.0f, 50, 150))
          .with(translationY(img, 0.0f, -600.0f, 800, 400))
          .with(alphaAni(img, 1.0f, 0.0f, 300, 400))
          .with(scaleAni(img, "scaleX", 1.0f, 3.0f, 700, 400))
          .with(scaleAni(img, "scaleY", 1.0f, 3.0f, 700, 400))
        set.start()
        // Removal waits for the end callback, so images from quick repeated double taps can be on
        // screen together.
        set.addListener(object:AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                removeViewInLayout(img)
            }
        })
        // Called right after the set starts, not when it finishes.
        mCbk?.animEnd()
    }
}
