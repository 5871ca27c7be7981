/*
 * Scroller whose two startScroll overloads both ignore any requested duration and use mDuration
 * instead, 1500 ms unless setDuration changed it, so every scroll it drives lasts that long.
 */
package com.torromex.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * Scroller for ViewPager page changes that always takes the duration set with setDuration.
 */
class SlowlyScroller @JvmOverloads constructor(context: Context, interpolator: Interpolator? = null) :
    Scroller(context, interpolator) {

    private var mDuration = 1500

    fun setDuration(duration: Int) {
        // Applies from the next startScroll; a scroll already running keeps its duration.
        mDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }
}
