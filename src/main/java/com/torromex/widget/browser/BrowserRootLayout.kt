/*
 * Provides a layout that reveals a "previous" arrow from the left edge and a "next" arrow from the
 * right edge as the user drags in from that edge, then slides the arrow back when released. Two
 * image children are added after inflation and parked just off screen in onLayout, which also
 * records their rest positions. Touch events go to the drag helper, whose edge callback asks the
 * GestureListener whether to capture an arrow. The callback clamps each arrow's movement, notifies
 * the listener when an arrow is fully shown, and settles it back through computeScroll.
 */
package com.torromex.widget.browser

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Px
import androidx.customview.widget.ViewDragHelper
import com.torromex.R
import com.torromex.ext.getScreenWidth
import com.torromex.widget.HorizontalViewDragHelper
import kotlin.math.max
import kotlin.math.min

/**
 * The attributes previousDrawable and nextDrawable pick the arrow backgrounds, falling back to
 * btn_previous and btn_next.
 */
class BrowserRootLayout(context: Context, var attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    private var toPreviousView: ImageView? = null
    private var previousDrawableId: Int = -1
    private var toNextView: ImageView? = null
    private var nextDrawableId: Int = -1
    private var mViewDragHelper: HorizontalViewDragHelper? = null
    /**
     * Rest positions of the arrows, overwritten on every layout and used as the settle target on
     * release.
     */
    private var mPreviousPosition: Point? = null
    private var mNextPosition: Point? = null
    /**
     * X of the latest touch event in this layout's coordinates, read by the horizontal clamp.
     */
    private var mMotionX: Int = 0
    private var mGestureListener: GestureListener? = null

    init {
        val array = context.obtainStyledAttributes(this.attrs, R.styleable.BrowserRootLayout)
        previousDrawableId = array.getResourceId(
            R.styleable.BrowserRootLayout_previousDrawable,
            R.drawable.btn_previous
        )
        nextDrawableId = array.getResourceId(R.styleable.BrowserRootLayout_nextDrawable, R.drawable.btn_next)
        array.recycle()
        mPreviousPosition = Point()
        mNextPosition = Point()
        mViewDragHelper =
            HorizontalViewDragHelper.create(
                this@BrowserRootLayout,
                1.0f,
                GestureDragCallback()
            )
        // Both edges are tracked, because the callback never captures a view on a plain touch and
        // arrows are only captured from onEdgeDragStarted.
        mViewDragHelper!!.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT or ViewDragHelper.EDGE_RIGHT)
    }

    fun setGestureListener(gestureListener: GestureListener) {
        mGestureListener = gestureListener
    }

    /**
     * Captures the arrow for the edge the drag began on, but only if a listener is set and all
     * three of its checks pass; the result of the first dragStartedEnable call is handed to
     * dragDeltaXEnable.
     */
    private fun startEdgeDrag(edgeFlags: Int, pointerId: Int) {
        mGestureListener?.let {
            val childView = when (edgeFlags) {
                ViewDragHelper.EDGE_LEFT -> {
                    toPreviousView
                }
                ViewDragHelper.EDGE_RIGHT -> {
                    toNextView
                }
                else -> {
                    null
                }
            }
            childView?.run {
                val dragStartedEnable = it.dragStartedEnable(edgeFlags, childView)
                if (it.dragStartedEnable(edgeFlags, childView) && it.dragDeltaXEnable(edgeFlags, dragStartedEnable)
                    && it.dragCustomEnable()) {
                    mViewDragHelper!!.captureChildView(this, pointerId)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return mViewDragHelper!!.shouldInterceptTouchEvent(ev)
    }

    /**
     * Returning true keeps the rest of the gesture coming to this layout so the drag helper sees
     * the moves and the release.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mMotionX = event.x.toInt()
        mViewDragHelper!!.processTouchEvent(event)
        return true
    }

    /**
     * Advances the settle animation started in onViewReleased, invalidating until the arrow
     * reaches its rest position.
     */
    override fun computeScroll() {
        if (mViewDragHelper!!.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Park both arrows just outside the left and right edges and remember their rest positions
        toPreviousView!!.layout(-toPreviousView!!.width, toPreviousView!!.top, 0,
                toPreviousView!!.bottom
            )
        mPreviousPosition!!.x = toPreviousView!!.left
        mPreviousPosition!!.y = toPreviousView!!.top
        toNextView!!.layout(width, toNextView!!.top, width + toNextView!!.width, toNextView!!.bottom
            )
        mNextPosition!!.x = toNextView!!.left
        mNextPosition!!.y = toNextView!!.top
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The arrows are added only once, centred vertically, so a second call does not create
        // duplicates.
        if (toPreviousView == null) {
            toPreviousView = ImageView(context)
            addView(toPreviousView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            )
            toPreviousView!!.setBackgroundResource(previousDrawableId)
        }
        if (toNextView == null) {
            toNextView = ImageView(context)
            addView(toNextView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            )
            toNextView!!.setBackgroundResource(nextDrawableId)
        }
    }

    private inner class GestureDragCallback : ViewDragHelper.Callback() {
        /**
         * Plain touches never capture a child; startEdgeDrag is the only way an arrow gets
         * captured.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return false
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return when (child) {
                toPreviousView -> {
                    // The arrows never move vertically; any other child is pinned to 0.
                    mPreviousPosition!!.y
                }
                toNextView -> {
                    mNextPosition!!.y
                }
                else -> {
                    min(max(top, 0), 0)
                }
            }
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Integer division: a 1080 px screen and a 100 px arrow give 10, so the threshold is
            // 1000 px.
            var inDragDeltaX = context.getScreenWidth() / child.width
            // Keep the arrow between its hidden position and fully shown; ignore moves back while the touch is far from the edge
            return when (child) {
                toPreviousView -> {
                    // In that example, while the touch is past x = 1000 and moving left, the arrow
                    // stays put; otherwise left is clamped to -100..0, from hidden to fully shown.
                    if (mMotionX > child.width * inDragDeltaX && dx < 0) {
                        return child.left
                    }
                    min(max(left, -child.width), 0)
                }
                toNextView -> {
                    if (mMotionX < width - child.width * inDragDeltaX && dx > 0) {
                        return child.left
                    }
                    // For a 1080 px layout and a 100 px arrow, left stays within 980..1080, from
                    // fully shown to hidden.
                    min(max(left, width - child.width), width)
                }
                else -> {
                    min(max(left, 0), 0)
                }
            }
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            @Px dx: Int,
            @Px dy: Int
        ) {
            mGestureListener?.let {
                // Fires on every position change while the arrow sits fully shown, not just once
                // per drag.
                if (changedView == toPreviousView && toPreviousView!!.left == 0) {
                    it.onViewMaxPositionArrive(ViewDragHelper.EDGE_LEFT, toPreviousView!!)
                    return
                }

                if (changedView == toNextView && toNextView!!.right == width) {
                    it.onViewMaxPositionArrive(ViewDragHelper.EDGE_RIGHT, toNextView!!)
                }
            }
        }

        /**
         * Reports a release only if the arrow is fully shown, then always slides it back to its
         * rest position; invalidate triggers computeScroll to run the animation.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            mGestureListener?.let {
                if (releasedChild == toPreviousView) {
                    if (toPreviousView!!.left == 0) {
                        it.onViewMaxPositionReleased(ViewDragHelper.EDGE_LEFT, toPreviousView!!)
                    }
                    mViewDragHelper!!.settleCapturedViewAt(mPreviousPosition!!.x, mPreviousPosition!!.y)
                    invalidate()
                } else if (releasedChild == toNextView) {
                    if (toNextView!!.right == width) {
                        it.onViewMaxPositionReleased(ViewDragHelper.EDGE_RIGHT, toNextView!!)
                    }
                    mViewDragHelper!!.settleCapturedViewAt(mNextPosition!!.x, mNextPosition!!.y)
                    invalidate()
                }
            }
        }

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            startEdgeDrag(edgeFlags, pointerId)
        }
    }

    /**
     * dragStartedEnable, dragDeltaXEnable and dragCustomEnable are asked, in that order, when an
     * edge drag starts. onViewMaxPositionArrive is called while an arrow is fully shown, and
     * onViewMaxPositionReleased when it is let go there.
     */
    interface GestureListener {
        fun dragStartedEnable(edgeFlags: Int, view: ImageView): Boolean
        fun dragDeltaXEnable(edgeFlags: Int, dragStartedEnable: Boolean): Boolean
        fun onViewMaxPositionArrive(edgeFlags: Int, view: ImageView)
        fun onViewMaxPositionReleased(edgeFlags: Int, view: ImageView)
        fun dragCustomEnable(): Boolean
    }
}
