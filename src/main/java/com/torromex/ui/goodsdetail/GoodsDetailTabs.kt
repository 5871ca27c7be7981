/*
 * Links a tab strip to the goods detail RecyclerView in both directions. It adds the tab titles,
 * and on API 23 and above a scroll listener shows or hides the back-to-top button, fades the
 * header bar and its buttons, and moves the tab indicator to the section on screen. A tab tap
 * scrolls the list to that section and sets the indicator again after 100 ms. Both directions find
 * views in the same rootView and share the layout manager and the showGuess flag, so the layout
 * must already be inflated when setup runs.
 */
package com.torromex.ui.goodsdetail

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.ext.logEvent
import com.torromex.widget.tabview.TabShortLineLayout

class GoodsDetailTabs {
    private val tabTitles = listOf("宝贝", "猜你喜欢", "详情")

    fun setup(mRootView: RelativeLayout, showGuess: Boolean) {
        // Any exception from initTabs is only printed, so setup never throws, but tabs that were
        // added before the failure stay in place.
        try {
            initTabs(mRootView, showGuess)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initTabs(rootView: RelativeLayout, showGuess: Boolean) {
        // If the RecyclerView's layout manager is not a LinearLayoutManager, the cast throws here
        // and setup catches it.
        val manager: LinearLayoutManager? =
                rootView.findViewById<RecyclerView>(R.id.goodsDetailPhotos).layoutManager as LinearLayoutManager

        tabTitles.forEach {
            when (it) {
                // the "guess you like" tab is only shown when requested
                "猜你喜欢" -> {
                    if (!showGuess)
                        // The return@forEach call skips only this title. Without the guess tab,
                        // the details tab therefore gets position 1, which is why the scroll and
                        // tap logic only use positions 0 and 1 in that mode.
                        return@forEach
                }
            }
            rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout).newTab().also { tab -> tab.text = it }
                    .also { tab ->
                        rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout).addTab(tab)
                    }
        }

        // Below API 23 no scroll listener is added, so the tab indicator only moves when a tab is
        // tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.findViewById<RecyclerView>(R.id.goodsDetailPhotos).addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val firstVisiblePosition = manager?.findFirstVisibleItemPosition()!!
                    val lastVisiblePosition = manager?.findLastVisibleItemPosition()!!

                    // The back-to-top button appears once item 0 has scrolled fully out of view
                    // and hides again when item 0 comes back. The visibility checks skip setting a
                    // value that is already in place.
                    if (firstVisiblePosition >= 1) {
                        if (rootView.findViewById<ImageView>(R.id.toTop).visibility != View.VISIBLE) {
                            rootView.findViewById<ImageView>(R.id.toTop).visibility = View.VISIBLE
                        }
                    } else if (rootView.findViewById<ImageView>(R.id.toTop).visibility != View.GONE) {
                        rootView.findViewById<ImageView>(R.id.toTop).visibility = View.GONE
                    }

                    // The section math below runs only while item 0 is the first visible item.
                    if (firstVisiblePosition > 0) return

                    val screenRect = Rect()
                    rootView.findViewById<View>(R.id.photosTag)?.getGlobalVisibleRect(screenRect)

                    val rectTab = Rect()
                    rootView.findViewById<View>(R.id.shopInfoTop)?.getGlobalVisibleRect(rectTab)
                    if (rootView.findViewById<View>(R.id.shopInfoTop) == null) {
                        SharkApp.getInstance().logEvent("shopInfoTop is null")
                    }

                    val rectTab2 = Rect()
                    rootView.findViewById<View>(R.id.simTag)?.getGlobalVisibleRect(rectTab2)
                    if (rootView.findViewById<View>(R.id.simTag) == null) {
                        SharkApp.getInstance().logEvent("simTag is null")
                    }

                    // The fade grows as shopInfoTop scrolls up: layout top minus on-screen top,
                    // times 0.001. For example, 800 − 500 = 300 gives an alpha of 0.3.
                    rootView.findViewById<RelativeLayout>(R.id.gradual_change_return)?.alpha = 0.001f * (
                            (rootView.findViewById<View>(R.id.shopInfoTop)?.top ?: 0) - rectTab.top
                            )

                    // Past 0.3 alpha, the overlaid return and share buttons are hidden. A
                    // difference of 301 gives 0.301, which hides them.
                    if (rootView.findViewById<RelativeLayout>(R.id.gradual_change_return).alpha > 0.3f) {
                        rootView.findViewById<ImageView>(R.id.returnBtn)?.alpha = 0f
                        rootView.findViewById<ImageView>(R.id.mShareBtn)?.alpha = 0f
                    } else {
                        rootView.findViewById<ImageView>(R.id.returnBtn)?.alpha = 1f
                        rootView.findViewById<ImageView>(R.id.mShareBtn)?.alpha = 1f
                    }

                    // The header bar's height is the line a section's bottom edge must pass above
                    // before that section counts as scrolled past.
                    val selectTheDistanceFromTheTop =
                            rootView.findViewById<RelativeLayout>(R.id.gradual_change_return)?.height ?: 0

                    // With a header of 150, a simTag bottom at 100 and a photosTag bottom at 600
                    // select tab 1. A value exactly equal to 150 matches no branch, so the
                    // indicator stays where it is.
                    if (showGuess) {
                        if (rectTab2.bottom > selectTheDistanceFromTheTop) rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(0, 0f, true)

                        if ((rectTab2.bottom < selectTheDistanceFromTheTop) and (screenRect.bottom > selectTheDistanceFromTheTop)) rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(1, 0f, true)

                        if (screenRect.bottom < selectTheDistanceFromTheTop) rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(2, 0f, true)

                    } else {
                        // Without the guess tab, the shopInfoTop bottom alone decides between tab
                        // 0 and the details tab at position 1.
                        if (rectTab.bottom > selectTheDistanceFromTheTop)
                            rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(0, 0f, true) else
                            rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(1, 0f, true)
                    }
                }
            })
        }

        // The tap listener is added on every API level, even where the scroll listener is not.
        rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.addOnTabSelectedListener(TabSelectedHandler(rootView, manager, showGuess))
    }

    /**
     * Turns a selected tab position into scrollToPositionWithOffset calls on the shared layout
     * manager.
     */
    class TabSelectedHandler(
            private val rootView: RelativeLayout,
            private val manager: LinearLayoutManager?,
            private val showGuess: Boolean
    ) : TabShortLineLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabShortLineLayout.Tab?) {
            scrollToTabPosition(tab)
        }

        override fun onTabUnselected(tab: TabShortLineLayout.Tab?) {
        }

        /**
         * Reselecting a tab scrolls to its section again, so tapping the current tab jumps back to
         * it.
         */
        override fun onTabReselected(tab: TabShortLineLayout.Tab?) {
            scrollToTabPosition(tab)
        }

        private fun scrollToTabPosition(tab: TabShortLineLayout.Tab?) {
            // A null tab is handled as position 0.
            val b = tab?.position ?: 0
            when (b) {
                0 -> {
                    rootView.findViewById<ImageView>(R.id.returnBtn).alpha = 1f
                    rootView.findViewById<ImageView>(R.id.mShareBtn).alpha = 1f

                    // This scrolls back to the top of item 0. The buttons are restored here
                    // because the scroll listener may have hidden them.
                    manager?.scrollToPositionWithOffset(b, 0)
                }

                1 -> {
                    // The offset is negative, so item 0 is pushed up. For example, a header of
                    // 150, a similarBox of 400 and share_and_buy of 120 give −670.
                    val selectTheDistanceFromTheTop =
                            -((rootView.findViewById<RelativeLayout>(R.id.gradual_change_return).height + (rootView.findViewById<LinearLayout>(R.id.similarBox)?.height ?: 0) + rootView.findViewById<FrameLayout>(R.id.share_and_buy).height))

                    if (showGuess) {
                        manager?.scrollToPositionWithOffset(0, selectTheDistanceFromTheTop)
                    } else {
                        // Here position 1 is the details tab. With shopInfoTop at y 900, a
                        // similarBox of 0 and a header of 150, the offset is −(900 − 0 − 150) =
                        // −750.
                        val lasttop = -((rootView.findViewById<View>(R.id.shopInfoTop)?.y ?: 0f).toInt() - (rootView.findViewById<LinearLayout>(R.id.similarBox)?.findViewById<LinearLayout>(R.id.similarBox)?.height ?: 0) - rootView.findViewById<RelativeLayout>(R.id.gradual_change_return).height)
                        manager?.scrollToPositionWithOffset(0, lasttop)
                    }
                }
                // This case is reached only when three tabs exist, which means showGuess is true.
                // Item 1 is placed below the header and share_and_buy heights.
                2 -> {
                    val selectTheDistanceFromTheTop =
                            rootView.findViewById<RelativeLayout>(R.id.gradual_change_return).height + rootView.findViewById<FrameLayout>(R.id.share_and_buy).height

                    manager?.scrollToPositionWithOffset(
                            1, selectTheDistanceFromTheTop
                    )
                }
            }

            // The scroll listener calls setScrollPosition while the list moves, so the tapped
            // position b is set again 100 ms later.
            rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout).postDelayed(object : Runnable {
                override fun run() {
                    rootView.findViewById<TabShortLineLayout>(R.id.mTabLayout)?.setScrollPosition(b, 0f, true)
                }
            }, 100)
        }
    }
}
