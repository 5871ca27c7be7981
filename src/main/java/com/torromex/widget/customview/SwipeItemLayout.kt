/*
 * Lays out its children side by side, the first at full width and the rest past its right edge.
 * Scrolling the view right by up to menuWidth pulls the menu into view, so scrollX is the amount
 * the row is open. dragBy sets scrollX directly, open and close animate it, and isOpen reads it.
 * OnSwipeItemTouchListener, on the RecyclerView, finds the row under a touch and feeds a sideways
 * drag to dragBy. It then settles the row on release and remembers the open row, so that a later
 * touch on another row closes it.
 */
package com.torromex.widget.customview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * List row that slides left to reveal a menu (e.g. a delete button). The first child is the row's
 * content and fills the width; the other children form the menu to its right. The sliding is done
 * by OnSwipeItemTouchListener added to the RecyclerView.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * This is the running settle animation. It is kept so that a drag, a new settle or a detach
     * can cancel it first.
     */
    private var animator: ValueAnimator? = null

    /**
     * The sum of the measured widths of every child after the first. It is zero when there is only
     * content, so the row cannot slide.
     */
    val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    val isOpen: Boolean
        get() = scrollX > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Content is measured once against the parent's spec to learn its natural size. It is then
        // measured again exactly at the resolved width and its own height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = View.resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = content.measuredHeight
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            val lp = menu.layoutParams
            // A menu child with a positive layout width gets that width. MATCH_PARENT or
            // WRAP_CONTENT are not positive, so such a child takes whatever width it needs. Every
            // menu child is exactly as tall as the content.
            val menuWidthSpec = if (lp.width > 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed from x 0 and the l to r bounds are ignored. With content 360 px wide
        // and one 80 px menu, the menu sits at 360 to 440 and scrollX 80 reveals it.
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    /** Moves the row by dx px, keeping it between closed and fully open. */
    fun dragBy(dx: Int) {
        animator?.cancel()
        // A positive dx opens the row. With scrollX 30, dx 60 and an 80 px menu, the sum 90 is
        // clamped to 80.
        scrollTo((scrollX + dx).coerceIn(0, menuWidth), 0)
    }

    fun open() = settleTo(menuWidth)

    fun close() = settleTo(0)

    private fun settleTo(x: Int) {
        animator?.cancel()
        // Animates scrollX from its current value to x over 200 ms. Because the previous settle is
        // cancelled first, the last call wins.
        animator = ValueAnimator.ofInt(scrollX, x).apply {
            duration = 200
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        // A row that leaves the window snaps back to closed without animation.
        scrollTo(0, 0)
    }

    /**
     * Add to the RecyclerView: a sideways drag on a SwipeItemLayout row slides it, release opens
     * or closes it, and touching any row closes the row that is open.
     */
    class OnSwipeItemTouchListener(context: Context?) : RecyclerView.OnItemTouchListener {
        /**
         * context must not be null. The slop is how far a finger may move before the movement
         * counts as a drag.
         */
        private val touchSlop = ViewConfiguration.get(context!!).scaledTouchSlop
        /**
         * target is the row under the current gesture. openItem is the row this listener last
         * settled open.
         */
        private var target: SwipeItemLayout? = null
        private var openItem: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    lastX = e.x
                    dragging = false
                    target = findSwipeItem(rv.findChildViewUnder(e.x, e.y))
                    val open = openItem
                    // A down on a different row while one is open closes that row and claims the
                    // gesture. A down on the open row itself falls through and may drag it.
                    if (open != null && open != target && open.isOpen) {
                        open.close()
                        openItem = null
                        // The touch only closes the open row.
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    val dy = e.y - downY
                    // The gesture is taken only over a row, and only once horizontal travel passes
                    // the slop and exceeds vertical travel, so vertical swipes still scroll the
                    // list. lastX restarts here so the row does not jump by the slop distance.
                    if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true
                        lastX = e.x
                        // Keeps the RecyclerView's parent from taking the rest of this gesture.
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = target ?: return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> if (dragging) {
                    // A finger moving left gives a positive lastX - e.x, which scrolls the row
                    // further open.
                    item.dragBy((lastX - e.x).toInt())
                    lastX = e.x
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        // A release past half the menu opens the row. With an 80 px menu, scrollX
                        // 41 opens and 40 closes.
                        if (item.scrollX > item.menuWidth / 2) {
                            item.open()
                            openItem = item
                        } else {
                            item.close()
                        }
                    }
                    dragging = false
                }
            }
        }

        /**
         * Requests from children are ignored, and the drag state stays as it is.
         */
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        private fun findSwipeItem(view: View?): SwipeItemLayout? {
            if (view == null) return null
            // Searches depth first: the view itself if it is a SwipeItemLayout, else the first one
            // among its descendants, so the row may be wrapped in other layouts.
            if (view is SwipeItemLayout) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findSwipeItem(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
