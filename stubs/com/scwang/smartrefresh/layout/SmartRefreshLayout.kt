// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh) SmartRefreshLayout: wraps one scrolling child; pulling
// it down past the top starts a refresh, pulling it up past the end (or scrolling to the end with auto load-more)
// starts loading more; each start calls the listener, and finishRefresh / finishLoadMore end it.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var enableRefresh = true
    private var enableLoadMore = false
    private var manualLoadMore = false
    private var enableAutoLoadMore = true
    private var noMoreData = false
    private var refreshing = false
    private var loading = false
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var downY = 0f
    private var dragging = 0 // 1: pulling down, -1: pulling up
    private val header = ProgressBar(context)
    private val footer = ProgressBar(context)
    private val scrollWatcher = ViewTreeObserver.OnScrollChangedListener { checkAutoLoadMore() }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val size = (36 * resources.displayMetrics.density).toInt()
        addView(header, LayoutParams(size, size, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        addView(footer, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        header.visibility = View.GONE
        footer.visibility = View.GONE
    }

    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header && it !== footer }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollWatcher)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollWatcher)
        super.onDetachedFromWindow()
    }

    private fun checkAutoLoadMore() {
        val c = content() ?: return
        if (enableAutoLoadMore && canStartLoadMore() && !c.canScrollVertically(1) && c.canScrollVertically(-1)) startLoadMore()
    }

    private fun canStartLoadMore() = enableLoadMore && !noMoreData && !loading && !refreshing && loadMoreListener != null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val c = content() ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dragging = 0 }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (dy > touchSlop && enableRefresh && !refreshing && !loading && !c.canScrollVertically(-1)) dragging = 1
                else if (dy < -touchSlop && canStartLoadMore() && !c.canScrollVertically(1)) dragging = -1
                return dragging != 0
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val c = content() ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (dragging != 0) {
                val dy = (ev.y - downY) / 2
                c.translationY = if (dragging > 0) dy.coerceIn(0f, triggerDistance * 2) else dy.coerceIn(-triggerDistance * 2, 0f)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging != 0) {
                val pulled = Math.abs(c.translationY)
                val direction = dragging
                dragging = 0
                if (pulled >= triggerDistance && ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (direction > 0) startRefresh(true) else startLoadMore()
                } else {
                    c.animate().translationY(0f).start()
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun startRefresh(notify: Boolean) {
        if (refreshing) return
        refreshing = true
        header.visibility = View.VISIBLE
        header.bringToFront()
        content()?.animate()?.translationY(triggerDistance)?.start()
        if (notify) refreshListener?.onRefresh(this)
    }

    private fun startLoadMore() {
        if (loading) return
        loading = true
        footer.visibility = View.VISIBLE
        footer.bringToFront()
        content()?.animate()?.translationY(-footer.layoutParams.height.toFloat())?.start()
        loadMoreListener?.onLoadMore(this)
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply { manualLoadMore = true; enableLoadMore = enabled }

    override fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout = apply { enableAutoLoadMore = enabled }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout = apply { refreshListener = listener }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout = apply {
        loadMoreListener = listener
        if (!manualLoadMore) enableLoadMore = listener != null
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout = apply {
        refreshListener = listener
        loadMoreListener = listener
        if (!manualLoadMore) enableLoadMore = listener != null
    }

    override fun autoRefresh(): Boolean = autoRefresh(0, 300, 1f, false)

    override fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        if (refreshing || loading) return false
        postDelayed({ startRefresh(!animationOnly) }, delayed.toLong())
        return true
    }

    override fun finishRefresh(): RefreshLayout = finishRefresh(0)

    override fun finishRefresh(success: Boolean): RefreshLayout = finishRefresh(0)

    override fun finishRefresh(delayed: Int): RefreshLayout = apply {
        postDelayed({
            if (refreshing) {
                refreshing = false
                header.visibility = View.GONE
                content()?.animate()?.translationY(0f)?.start()
            }
        }, delayed.toLong())
    }

    override fun finishLoadMore(): RefreshLayout = finishLoadMore(0)

    override fun finishLoadMore(success: Boolean): RefreshLayout = finishLoadMore(0)

    override fun finishLoadMore(delayed: Int): RefreshLayout = apply {
        postDelayed({
            if (loading) {
                loading = false
                footer.visibility = View.GONE
                content()?.animate()?.translationY(0f)?.start()
            }
        }, delayed.toLong())
    }

    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout = apply { this.noMoreData = noMoreData }
}
