/*
 * A horizontal scroller holding one LinearLayout strip, in which the tabs share the width and
 * dispatchDraw paints the line after the tabs. selectTab is the one place where selection changes.
 * It tells listeners, moves the line and the text styles through setScrollPosition, and moves the
 * bound ViewPager. The pager calls setScrollPosition while it scrolls, so the line slides between
 * tabs, and calls selectTab when a page settles. indicatorPosition and indicatorOffset are the
 * state that setScrollPosition writes and drawIndicator reads.
 */
package com.torromex.widget.tabview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A row of text tabs with a short line under the selected one. Tabs come from newTab()/addTab(),
 * from TabShortItem children in the layout, or from a ViewPager's page titles
 * (setupWithViewPager). Listeners hear selection, unselection and reselection.
 */
class TabShortLineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    inner class Tab internal constructor() {
        /**
         * Each tab is a centred TextView in the strip. Clicking it goes through select, so a tap
         * and a selection made in code follow the same path.
         */
        internal val view: TextView = TextView(context).apply {
            gravity = Gravity.CENTER
            val h = dp(12)
            val v = dp(10)
            setPadding(h, v, h, v)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setOnClickListener { select() }
        }

        var text: CharSequence?
            get() = view.text
            set(value) {
                view.text = value
            }

        var tag: Any? = null

        /**
         * The index is found by searching tabs, so it is -1 once the tab has been removed, for
         * example by removeAllTabs.
         */
        val position: Int
            get() = tabs.indexOf(this)

        fun setText(text: CharSequence?): Tab {
            this.text = text
            return this
        }

        fun select() {
            selectTab(this)
        }

        val isSelected: Boolean
            get() = selectedTab == this
    }

    /**
     * The strip draws the line itself, so the line sits on the tabs' bottom edge and moves with
     * the strip when the scroller scrolls.
     */
    private val strip = object : LinearLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            drawIndicator(canvas, this)
        }
    }
    private val tabs = mutableListOf<Tab>()
    private val listeners = mutableListOf<OnTabSelectedListener>()
    private var selectedTab: Tab? = null
    /**
     * The tab the line sits under, and the fraction 0 to 1 it has moved toward the next tab.
     */
    private var indicatorPosition = 0
    private var indicatorOffset = 0f
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF4A2F") }
    private val indicatorWidth = dp(16).toFloat()
    private val indicatorHeight = dp(3).toFloat()
    private val selectedColor = Color.parseColor("#FF4A2F")
    private val normalColor = Color.parseColor("#333333")
    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        // Filling the viewport stretches the strip to at least the scroller's width, so the
        // weighted tabs share the visible width.
        isFillViewport = true
        strip.orientation = LinearLayout.HORIZONTAL
        strip.setWillNotDraw(false)
        // super.addView skips the override below, so the strip itself is not turned into a tab.
        super.addView(strip, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** TabShortItem children declared in the layout become tabs. */
    override fun addView(child: View, index: Int, params: android.view.ViewGroup.LayoutParams) {
        // A TabShortItem is never added as a view; only its text is copied into a new tab.
        if (child is TabShortItem) {
            addTab(newTab().setText(child.mText))
            return
        }
        super.addView(child, index, params)
    }

    val tabCount: Int
        get() = tabs.size

    val selectedTabPosition: Int
        get() = selectedTab?.position ?: -1

    fun newTab(): Tab = Tab()

    fun addTab(tab: Tab) {
        tabs.add(tab)
        // Zero width with weight 1 gives every tab an equal share of the strip.
        strip.addView(tab.view, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The first tab added is selected at once, so listeners hear onTabSelected for it. Later
        // tabs only get their text styled against the current selection.
        if (selectedTab == null) {
            selectTab(tab)
        } else {
            updateTextState(selectedTabPosition)
        }
    }

    fun removeAllTabs() {
        tabs.clear()
        strip.removeAllViews()
        // Listeners are not told that the selection is gone, and indicatorPosition keeps its old
        // value.
        selectedTab = null
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.remove(listener)
    }

    /**
     * Moves the line to position (plus offset toward the next tab) without telling listeners;
     * with updateSelectedText the tab texts follow.
     */
    fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
        // Positions out of range are ignored, including every call made while there are no tabs.
        if (position < 0 || position >= tabs.size) return
        indicatorPosition = position
        indicatorOffset = positionOffset
        if (updateSelectedText) updateTextState(position)
        strip.invalidate()
        val tabView = tabs[position].view
        // Centres the tab in the visible area. A 100 px tab at left 500 in a 360 px scroller
        // scrolls to 500 - 130 = 370.
        smoothScrollTo(tabView.left - (width - tabView.width) / 2, 0)
    }

    fun setupWithViewPager(pager: ViewPager?) {
        // The listener on the previous pager is removed before the tabs are rebuilt, so the layout
        // never follows two pagers.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        pageChangeListener = null
        removeAllTabs()
        // With a null pager or an adapter-less pager, the method stops here and leaves no tabs.
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            addTab(newTab().setText(adapter.getPageTitle(i)))
        }
        // viewPager is set only after the tabs exist, so the automatic selection of the first tab
        // in addTab does not move the pager to page 0.
        viewPager = pager
        getTabAt(pager.currentItem)?.let { selectTab(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // While a page is dragged, the line follows the page offset without restyling the
                // text or telling listeners.
                setScrollPosition(position, positionOffset, false)
            }

            override fun onPageSelected(position: Int) {
                // A tab click has already set selectedTab before it changes the page. The check
                // therefore keeps the page change it causes from firing a reselect.
                getTabAt(position)?.let { if (selectedTab != it) selectTab(it) }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }.also { pager.addOnPageChangeListener(it) }
    }

    private fun selectTab(tab: Tab) {
        val old = selectedTab
        // Selecting the current tab again only reports reselection.
        if (old == tab) {
            // Listeners are iterated over a copy, so a callback may add or remove listeners.
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        if (old != null) listeners.toList().forEach { it.onTabUnselected(old) }
        selectedTab = tab
        setScrollPosition(tab.position, 0f, true)
        // The pager is moved only when it is on another page, so a selection that came from
        // onPageSelected does not set the page again.
        viewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
        listeners.toList().forEach { it.onTabSelected(tab) }
    }

    private fun updateTextState(position: Int) {
        tabs.forEachIndexed { index, tab ->
            tab.view.setTextColor(if (index == position) selectedColor else normalColor)
            tab.view.paint.isFakeBoldText = index == position
            tab.view.invalidate()
        }
    }

    private fun drawIndicator(canvas: Canvas, parent: View) {
        val current = tabs.getOrNull(indicatorPosition)?.view ?: return
        // The line's centre is the current tab's centre, moved toward the next tab's centre by the
        // offset. Centres of 60 and 180 with offset 0.25 give 90.
        var center = (current.left + current.right) / 2f
        val next = tabs.getOrNull(indicatorPosition + 1)?.view
        if (next != null && indicatorOffset > 0f) {
            center += ((next.left + next.right) / 2f - center) * indicatorOffset
        }
        // The bar sits on the strip's bottom edge, with ends rounded by half its height.
        val bottom = parent.height.toFloat()
        canvas.drawRoundRect(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom,
            indicatorHeight / 2, indicatorHeight / 2, indicatorPaint)
    }

    /**
     * The result is truncated, so 3 dp at density 2.75 gives 8 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
