package com.torromex.fans

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.AccountKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.MyFansActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MyFansActivity: each of its tabs (all, direct, indirect fans) writes the user's overall totals in the shared header. */
@RunWith(RobolectricTestRunner::class)
class MyFansTest {

    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
    }

    @Test
    fun theIndirectTabShowsTheOverallTotal() {
        AccountKit.signIn()
        val act = Robolectric.buildActivity(MyFansActivity::class.java).setup().get()
        GoodsKit.settle()
        // A fan invited directly, and one invited by that fan.
        val fan = AccountKit.register()
        AccountKit.call("/plus/user/invite?inviteCode=" + AccountKit.user().getString("SelfInviteCode"), token = fan)
        AccountKit.call("/plus/user/invite?inviteCode=" + AccountKit.user(fan).getString("SelfInviteCode"), token = AccountKit.register())

        val total = act.findViewById<TextView>(R.id.totalNumFans)
        val before = total.text.toString()
        val indirect = (act.findViewById<ViewPager>(R.id.mFansViewPager).adapter as CommonFragmentPagerAdapter).getItem(2)
        indirect.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout).autoRefresh()
        poll { total.text.toString() != before }
        assertEquals("共有: 2人", total.text.toString())
        // Neither fan has bought anything: the valid count stays at the 0 it starts from.
        assertEquals("有效: 0人", act.findViewById<TextView>(R.id.effectiveFans).text.toString())
    }

    @Test
    fun aPullWithNoFansEndsTheRefresh() {
        AccountKit.signIn()
        val act = Robolectric.buildActivity(MyFansActivity::class.java).setup().get()
        GoodsKit.settle()
        val all = (act.findViewById<ViewPager>(R.id.mFansViewPager).adapter as CommonFragmentPagerAdapter).getItem(0)
        val layout = all.requireView().findViewById<SmartRefreshLayout>(R.id.smartLayout)
        assertTrue(layout.autoRefresh())
        GoodsKit.settle()
        // The new user has no fans: the empty first page ends the refresh, so the user can pull again.
        assertTrue("the refresh never ends", layout.autoRefresh())
    }

    /** After MyFansActivity is rebuilt (as on rotation), the page it shows lists the user's fans again. */
    @Test
    fun theRebuiltPageListsTheFansAgain() {
        AccountKit.signIn()
        AccountKit.call("/plus/user/invite?inviteCode=" + AccountKit.user().getString("SelfInviteCode"), token = AccountKit.register())
        val controller = Robolectric.buildActivity(MyFansActivity::class.java).setup()
        fun shownList(): RecyclerView {
            val pager = controller.get().findViewById<ViewPager>(R.id.mFansViewPager)
            // The page the pager shows: the fragment its adapter attached for the current item.
            val page = controller.get().supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")!!
            return page.requireView().findViewById(R.id.mFansList)
        }
        poll { (shownList().adapter?.itemCount ?: 0) > 0 }

        controller.recreate() // e.g. a rotation: the system rebuilds the pager's pages
        poll { (shownList().adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, shownList().adapter!!.itemCount)
    }
}
