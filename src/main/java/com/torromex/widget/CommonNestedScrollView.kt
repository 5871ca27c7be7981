/*
 * Extends NestedScrollView so its content can be pulled up past the bottom with a damped offset
 * and springs back on release, reporting bottom, load-more and near-bottom events to an
 * OnScrollListener. onFinishInflate selects the content view and onLayout records its normal
 * bounds in originalRect. dispatchTouchEvent moves the content relative to those bounds and then
 * passes every event to the superclass. canPullUp is sampled on DOWN and checked again on each
 * MOVE, so a pull starts only once scrolling has reached the bottom.
 */
package com.torromex.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.core.widget.NestedScrollView
import com.torromex.app.SharkApp
import com.torromex.ext.getScreenHeight

class CommonNestedScrollView(context: Context?, attrs: AttributeSet?) : NestedScrollView(context!!, attrs) {
    private var contentView: View? = null
    /**
     * startY is the point the pull is measured from; it follows the finger on each move until the
     * bottom is reached, so the pull distance counts from there and not from DOWN.
     */
    private var startY = 0f
    private var canPullUp = false
    private var isMoved = false
    private var mListener: OnScrollListener? = null
    private var mIsCanOverScroll = true
    /**
     * Damping for the pull: a 100 px upward drag moves the content 20 px.
     */
    private val MOVE_FACTOR = 0.2f
    private val ANIM_TIME = 300L
    /**
     * sY keeps the DOWN position and is used only to detect an upward gesture.
     */
    private var sY = 0f

    private val originalRect = Rect()
    private var delatY = 0f


    interface OnScrollListener {
        fun onBottom(isBottom: Boolean)
        fun loadMore()
        fun onNearBotom()
    }


    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        mListener = onScrollListener
    }

    fun setCanOverScroll(canOverScroll: Boolean) {
        mIsCanOverScroll = canOverScroll
    }


    /**
     * The argument is ignored; the viewport is always filled.
     */
    override fun setFillViewport(fillViewport: Boolean) {
        super.setFillViewport(true)
    }


    /**
     * contentView is set only when the first child is a ViewGroup with at least one child;
     * otherwise it stays null and dispatchTouchEvent falls through to the default handling.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (getChildAt(0) != null && getChildAt(0) is ViewGroup) {
            if ((getChildAt(0) as ViewGroup).childCount > 0) {
                contentView = getChildAt(0)
            }
        }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // 保存正常的布局位置
        if (contentView == null) return
        // The normal bounds are refreshed on every layout, and the spring-back restores them.
        originalRect.set(contentView!!.left, contentView!!.top, contentView!!.right, contentView!!.bottom)
    }


    /**
     * For example, a child 1500 px tall in an 800 px view counts as at the bottom once scrollY
     * reaches 700.
     */
    private fun isCanPullUp(): Boolean =
            //判断是否已滑到底部，可以上拉
            contentView!!.height <= (this.height + this.scrollY)


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (contentView == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                canPullUp = isCanPullUp()
                startY = ev.y
                sY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指松开,内容还原
                if (isMoved) {

                    // 开启启动动画
                    val anim = TranslateAnimation(0f, 0f, -delatY, 0f)
                    // Layout snaps back at once, while the animation starts delatY px higher, so
                    // the content visually slides back over ANIM_TIME.
                    anim.duration = ANIM_TIME
                    contentView?.startAnimation(anim)
                    contentView?.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom)
                    mListener?.onBottom(true)
                    canPullUp = false
                    isMoved = false
                }

            }
            MotionEvent.ACTION_MOVE -> {

                val mScreenHeight = SharkApp.requireTopActivity().getScreenHeight()
                if (!canPullUp) {
                    startY = ev.y
                    canPullUp = isCanPullUp()
                } else {
                    // 如果向上滑动
                    val deltaY = (ev.y - startY).toInt()
                    // A negative deltaY means the finger moved up. For example, deltaY = -50 gives
                    // offset = -10, so the content shifts 10 px up and delatY becomes 10.
                    // onBottom(false) and loadMore fire on every such move event.
                    if (canPullUp && deltaY < 0 && mIsCanOverScroll) {
                        val offset = (deltaY * MOVE_FACTOR).toInt()
                        contentView!!.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset)
                        isMoved = true
                        delatY = -offset.toFloat()
                        mListener?.onBottom(false)
                        mListener?.loadMore()
                    }
                }
                // Sent after a move once scrolled to the bottom, unless content is pulled up.
                if (!isMoved && isCanPullUp()) {
                    mListener?.onBottom(true)
                }

                // 上滑且剩余内容不足一屏时回调
                if ((ev.y - sY) < 0) {
                    // contentHeight is the child height left from the current scroll position. The
                    // callback fires when less than two screens remain; for example, with a 2000
                    // px screen and 3500 px left, 1500 < 2000.
                    val contentHeight = contentView!!.height - scrollY
                    if (contentHeight - mScreenHeight < mScreenHeight) {
                        mListener?.onNearBotom()
                    }
                }
            }

        }
        // Every event still reaches NestedScrollView, so normal scrolling continues alongside the
        // pull.
        return super.dispatchTouchEvent(ev)
    }
}
