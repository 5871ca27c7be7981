/*
 * A ViewPager whose paging depends on isScroll. When isScroll is false, it never intercepts its
 * children's touches and consumes its own touch events without paging. When it is true, it takes
 * over any move that is clearly horizontal from the point where the finger went down.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class FatherNoScrollViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    fun setScroll(scroll: Boolean) {
        // Does not change isScroll
    }

    private var isScroll: Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记住按下的位置
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // 判断是否是左右滑动, 是就自己处理
                val moveX = ev.x - downX
                val moveY = ev.y - downY
                // Horizontal wins by more than 5 px: from a down at (0,0) to (20,10) gives 20 - 10
                // = 10, which is more than 5.
                if (Math.abs(moveX) - Math.abs(moveY) > 5) {
                    if (isScroll) {
                        // 父类不要拦截, 直接用当前ViewGruop处理.
                        return true
                    }
                }
            }
        }
        // 否则默认交给父亲
        return if (isScroll) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            // An IllegalArgumentException from the ViewPager's touch handling is printed, and the
            // event is reported as not consumed.
            return !isScroll || super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return false
    }
}
