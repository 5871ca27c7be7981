/*
 * A ViewPager that lets the user keep dragging past the last page, moving content by half the
 * finger travel. It also reports a mostly vertical downward swipe to a SlideListener.
 * onInterceptTouchEvent watches each gesture for that swipe and records the starting pointer.
 * onTouchEvent first offers each event to handleSpringBackEvent, which consumes moves while an
 * over-drag is active, and otherwise falls back to normal paging. preX, mActivePointerId and
 * maxOffset are set on ACTION_DOWN and read by later moves. Setting isScrollable to false turns
 * off both paths.
 */
package com.torromex.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.viewpager.widget.ViewPager

import com.torromex.ext.getScreenWidth

import kotlin.math.abs

class BounceBackViewPager(context: Context,
                          attrs: AttributeSet?) : ViewPager(
        context, attrs) {

    private var screenWidth: Int = context.getScreenWidth()
    private var preX = 0f
    private var maxOffset: Int = 0
    private var isCheck = false
    //是否能进行回弹效果
    private var isEnableBounce = false
    private var mActivePointerId: Int = 0
    /**
     * Scales finger movement into scroll movement. For example, a 30px leftward move gives
     * direction -30, so the pager calls scrollBy(15, 0).
     */
    private val RATIO = 0.5f//越小回弹效果越大

    //是否可滚动标识
    var isScrollable = true
    //是否允许回弹
    private var isEnableSpringBack = true

    private var mSlideListener: SlideListener? = null

    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()

    fun setEnableSpringBack(isEnableSpringBack: Boolean) {
        this.isEnableSpringBack = isEnableSpringBack
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if(!isScrollable) return false
        // Any exception thrown by ViewPager's own handling is caught, and the event is then
        // reported as unhandled.
        return if(handleSpringBackEvent(ev)) true else try {
            super.onTouchEvent(ev)
        } catch(e: Exception) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if(!isScrollable) return false
        onScrollYEvent(ev)
        if(ev.action == MotionEvent.ACTION_DOWN) {
            handleActionDown(ev)
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch(e: Exception) {
            false
        }
    }

    private fun handleActionDown(ev: MotionEvent) {
        mActivePointerId = ev.getPointerId(0)
        preX = ev.getX(ev.findPointerIndex(mActivePointerId))
        //底部回弹距离
        maxOffset = screenWidth / 2 + scrollX
    }

    fun setSlideListener(slideListener: SlideListener) {
        mSlideListener = slideListener
    }

    /**
     * 根据上下滑动方向判断是否为向下滑动，是则回调onSlideDown
     */
    private fun onScrollYEvent(ev: MotionEvent) {
        when(ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // For example, with a slop of 24 and a gesture from (100,100) to (120,200), the
                // vertical distance of 100 exceeds the horizontal 20 by 80, and the downward 100
                // is also above 24, so onSlideDown fires.
                val wantScroll =
                        abs(startY - ev.y) - abs(startX - ev.x) > mTouchSlop.toFloat() && ev.y - startY > mTouchSlop.toFloat()
                if(wantScroll) mSlideListener?.onSlideDown()
            }
            else -> {
            }
        }

    }

    /**
     * 处理回弹事件
     */
    private fun handleSpringBackEvent(ev: MotionEvent): Boolean {
        if (!isEnableSpringBack) {
            return false
        }
        if (adapter == null) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleActionDown(ev)

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleActionUp()

            MotionEvent.ACTION_MOVE -> {
                val activeX = getActiveX(ev)//核心方法
                val direction = activeX - preX
                preX = activeX
                // On the last page, the first move of a gesture decides once whether over-drag is
                // on. It turns on only if that first move goes left, and isCheck keeps later moves
                // from deciding again.
                if (currentItem == adapter!!.count - 1 && adapter!!.count >= 1) {
                    if (!isCheck) {
                        isCheck = true
                        if (direction < 0) {
                            isEnableBounce = true
                        }
                    }
                    if (isEnableBounce) {
                        //除去超过回弹距离后继续向左滑动(abs(scrollX) > maxOffset && direction <= 0)之外的case
                        if (abs(scrollX) > maxOffset && direction <= 0) {
                        } else {
                            scrollBy((-(direction * RATIO).toInt()), 0)
                            invalidate()
                        }
                        return true
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = ev.actionIndex
                val pointerId = ev.getPointerId(pointerIndex)
                if (mActivePointerId == pointerId) {
                    // When the tracked finger lifts, tracking moves to the other pointer, and preX
                    // is reset so the next delta does not jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    mActivePointerId = ev.getPointerId(newPointerIndex)
                    preX = ev.getX(newPointerIndex)
                }
            }
        }
        return false
    }

    private fun getActiveX(ev: MotionEvent): Float {
        // If the tracked pointer cannot be found in this event and getX throws, the first
        // pointer's x is used instead.
        return try {
            ev.getX(ev.findPointerIndex(mActivePointerId))
        } catch (e: Exception) {
            ev.x
        }

    }

    private fun handleActionUp() {
        if (isCheck) {
            if (isEnableBounce) {
            }
        }
        // Cleared on up or cancel, so the next gesture decides afresh.
        isCheck = false
        isEnableBounce = false
    }

    interface SlideListener {
        fun onSlideDown()
    }
}
