/*
 * A SwipeRefreshLayout whose nested scroll events can be switched off. While mNeedNestedScroll is
 * true, both dispatch overrides defer to the superclass. After setNeedNestedScroll(false), they
 * return false without forwarding anything, so an enclosing nested-scrolling parent stops
 * receiving pre-scroll and scroll deltas.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class NestedRefreshLayout : SwipeRefreshLayout {

    /**
     * Starts true, so the view behaves like a plain SwipeRefreshLayout until the setter is called.
     */
    private var mNeedNestedScroll = true

    /**
     * A null context throws NullPointerException here before the superclass sees it.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {

        return if (mNeedNestedScroll) {
            super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
        } else {
            false
        }
    }

    override fun dispatchNestedScroll(
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            offsetInWindow: IntArray?
    ): Boolean {

        return if (mNeedNestedScroll) {
            super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
        } else {
            false
        }
    }

    fun setNeedNestedScroll(needNestedScroll: Boolean) {
        this.mNeedNestedScroll = needNestedScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }
}
