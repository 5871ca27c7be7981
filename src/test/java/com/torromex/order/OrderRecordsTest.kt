/*
 * Gives a signed-in user two orders by reporting their paths to the backend, then checks that the
 * order list and the rebate records show them newest first. The expected titles are 订单 followed by
 * each order number, in reverse order. Activities come from the AppHarness start helper, and
 * settle runs before any check that depends on a later network answer. After each record click
 * lastClickTime is reset, so the next click is not dropped.
 */
package com.torromex.order

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.AppHarness
import com.torromex.R
import com.torromex.activity.OrderRecordActivity
import com.torromex.activity.RebateDetailActivity
import com.torromex.activity.RebateRecordActivity
import com.torromex.activity.SettleListDetailActvity
import com.torromex.adapter.OrderRecordAdapter
import com.torromex.manager.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A user's two reported orders in the order list (OrderRecordActivity) and in the rebate records (RebateRecordActivity). */
@RunWith(RobolectricTestRunner::class)
class OrderRecordsTest : AppHarness() {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var orderNos: List<String>

    @Before
    fun aUserWithTwoOrders() {
        GoodsKit.freshDatabase()
        AccountKit.signIn()
        // Each number is a fresh nanoTime with 1 or 2 appended, so the second order is always
        // reported after the first.
        orderNos = listOf("1", "2").map { "${System.nanoTime()}$it" }
        for (no in orderNos) AccountKit.call("/ShoppingMall/OrderPath/999999?orderId=$no&path=1")
    }

    /**
     * Reads the titles from the adapter's data, not the views, so rows not yet laid out still
     * count.
     */
    private fun titles(list: RecyclerView) = (list.adapter as OrderRecordAdapter).data.map { it.itemTitle }

    @Test
    fun theOrderListShowsBothOrdersAndLoadsNoMore() {
        val act = start(Intent(app, OrderRecordActivity::class.java), OrderRecordActivity::class.java).get()
        val list = act.findViewById<RecyclerView>(R.id.recordList)
        // Newest first: the second reported order heads the list.
        val expected = orderNos.reversed().map { "订单$it" }
        assertEquals(expected, titles(list))
        // scroll to the end and pull the list up past it: the next page has nothing more
        list.scrollBy(0, 10_000)
        val layout = act.findViewById<View>(R.id.refrashLayout)
        // All four events share one down time at x 100 and move up by 200 pixels, which the
        // refresh layout reads as pulling up to load more.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        settle()
        // Unchanged titles after the load-more mean the next page added nothing.
        assertEquals(expected, titles(list))
    }

    @Test
    fun theRebateRecordsListTheOrdersAndOpenTheirDetailAndSettleList() {
        val expected = orderNos.reversed().map { "订单$it" }
        for ((page, opens) in listOf(0 to RebateDetailActivity::class.java, 1 to SettleListDetailActvity::class.java)) {
            // paidLongAgo runs only before the second pass, which opens the settle list.
            if (page == 1) AccountKit.paidLongAgo()
            // as RebateCommissionDialog opens it
            val intent = Intent(app, RebateRecordActivity::class.java).putExtra("page", page)
            val act = start(intent, RebateRecordActivity::class.java).get()
            assertEquals(expected, titles(act.findViewById(R.id.recordList)))
            // Page 0 has the detail link and page 1 the list link.
            act.findViewById<View>(if (page == 0) R.id.toDetailPage else R.id.toDetailList).performClick()
            assertEquals(opens.name, nextStarted(act)?.component?.className)
            // Reset so the next pass's click is not dropped.
            com.torromex.ext.lastClickTime = 0
        }
    }

    @Test
    fun aRetryAfterAFailedFirstLoadListsTheOrdersAndTurnsPullingBackOn() {
        // signed out, the stand-in refuses the first page ("请先登录") and the retry view shows
        val token = AppPrefs.loginToken
        // With no token the first page is refused and the retry view shows.
        AppPrefs.loginToken = ""
        val act = start(Intent(app, RebateRecordActivity::class.java), RebateRecordActivity::class.java).get()
        val retry = act.findViewById<View>(R.id.btnErrorRetry)
        assertNotNull("no retry view", retry)
        // The token is restored before the retry, so the second load succeeds.
        AppPrefs.loginToken = token
        retry.performClick()
        settle()
        assertEquals(orderNos.reversed().map { "订单$it" }, titles(act.findViewById(R.id.recordList)))
        // the stand-in layout has no getters for its flags
        val layout = act.findViewById<SmartRefreshLayout>(R.id.refrashLayout)
        for (flag in listOf("enableRefresh", "enableLoadMore")) {
            // Read by reflection; both flags must be on again after the retry succeeded.
            assertTrue("$flag is still off", SmartRefreshLayout::class.java.getDeclaredField(flag).apply { isAccessible = true }.getBoolean(layout))
        }
    }
}
