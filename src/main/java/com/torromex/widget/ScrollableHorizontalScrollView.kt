/*
 * Horizontal scroll view whose scrolling stays off until setEnableScrolling(true) is called. While
 * off, it neither intercepts nor consumes touches, so they stay with its children or go back to
 * the parent.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class ScrollableHorizontalScrollView(context: Context?, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs) {
    private var enableScrolling = false

    private fun isEnableScrolling(): Boolean {
        return enableScrolling
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false while disabled lets children keep the whole gesture.
        return if (isEnableScrolling()) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isEnableScrolling()) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setEnableScrolling(enableScrolling: Boolean) {
        this.enableScrolling = enableScrolling
    }
}
