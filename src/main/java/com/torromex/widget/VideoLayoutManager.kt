/*
 * Layout manager that turns a vertical RecyclerView into a one-item-per-page pager and reports
 * page events to a listener. The three-argument constructor creates a PagerSnapHelper, which is
 * attached together with a child attach listener when the RecyclerView attaches. The one-argument
 * constructor leaves it null, so there is no snapping and no idle-state page report.
 * scrollVerticallyBy records the latest scroll delta, which later tells detached pages which way
 * the user moved.
 */
package com.torromex.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class VideoLayoutManager : LinearLayoutManager, RecyclerView.OnChildAttachStateChangeListener {
    private var diffY: Int = 0
    private var pagerSnapHelper: PagerSnapHelper? = null
    private var isFirst = true
    private var viewpagerListener: OnViewpagerListener? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
        pagerSnapHelper = PagerSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        view?.addOnChildAttachStateChangeListener(this)
        pagerSnapHelper?.attachToRecyclerView(view)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val position: Int = getPosition(view)
        // A positive last dy means scrolling toward later items, so the page leaving view is
        // reported with isNext true. Zero or negative reports false.
        if (diffY > 0) {
            viewpagerListener?.onPageRelease(true, position)
        } else {
            viewpagerListener?.onPageRelease(false, position)
        }
    }


    override fun onChildViewAttachedToWindow(view: View) {
        val position: Int = getPosition(view)
        // Only the very first attached child is reported as selected with isFirst true. After
        // that, selection comes from the idle scroll state.
        if (isFirst) {
            viewpagerListener?.onPageSelected(position, false, true)
            isFirst = false
        }
        viewpagerListener?.startShowInAnim()
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val view = pagerSnapHelper?.findSnapView(this)
            val position: Int? = view?.let { getPosition(it) }
            if (position != null) {
                // isBottom is true only for the last adapter position, for example position 9 of
                // 10 items.
                viewpagerListener?.onPageSelected(position, position == itemCount - 1, false)
            }
        }
        super.onScrollStateChanged(state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        diffY = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    public fun setOnViewpagerListener(listener: OnViewpagerListener) {
        viewpagerListener = listener
    }

    interface OnViewpagerListener {
        fun startShowInAnim()

        fun onInitComlete()

        fun onPageRelease(isNext: Boolean, position: Int)

        fun onPageSelected(position: Int, isBottom: Boolean, isFirst: Boolean)
    }
}
