/*
 * ViewPager that records where a touch starts and claims mostly horizontal drags for paging. It
 * does not claim them while flagged as at the bottom or as the second screen. A separate flag, set
 * through setScrollAble, turns its own touch handling on or off.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * 可滑动的viewpage
 */
class ScrollableViewpager : ViewPager {
    var downX: Float = 0f
    var downY: Float = 0f
    private var mIsSecondScreen: Boolean = false
    private var mScrollAble: Boolean = true
    var isScrollX: Boolean = true
    var isBottom: Boolean = false
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // A drag counts as horizontal when horizontal travel beats vertical travel by more
                // than 5 px. For example, dx = 20 and dy = 10 give 10 > 5, so true, while dx = 12
                // and dy = 10 give 2, so false.
                isScrollX = abs(dx) - abs(dy) > 5
                // Returning true takes the rest of the gesture away from the children.
                if (isScrollX && !isBottom && !mIsSecondScreen) {
                    true
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }
            else -> {
                super.onInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // This flag only gates onTouchEvent; the interception above does not check it.
        return if (mScrollAble) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setScrollAble(scrollAble: Boolean) {
        mScrollAble = scrollAble
    }

    fun setIsBottom(isBottom: Boolean) {
        this.isBottom = isBottom
    }

    fun setIsSecondScreen(isSecondScreen: Boolean) {
        this.mIsSecondScreen = isSecondScreen
    }
}
