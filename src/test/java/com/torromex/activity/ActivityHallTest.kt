package com.torromex.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.DatabaseManager
import com.torromex.widget.TbNoLoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The activity hall: ActivityHallPresenter loads the list from the backend, stores it, shows the gold ones; a
 * signed-in user's click opens the item's page (news sharing, rebate withdrawal).
 */
@RunWith(RobolectricTestRunner::class)
class ActivityHallTest {

    @Before
    fun backend() {
        Backend.address
    }

    /** The hall once its list has loaded, laid out so that its rows can be clicked. */
    private fun openHall(): Pair<ActivityHallActivity, RecyclerView> {
        val act = Robolectric.buildActivity(ActivityHallActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.activityDatas)
        fun shown() = (list.adapter as CommonRecyclerAdapter<*>?)?.datas?.size ?: 0
        poll { shown() > 0 }
        // The stand-in serves four activities, two of them of the Gold type; all four are stored.
        assertEquals(2, shown())
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return act to list
    }

    @Test
    fun showsTheGoldActivitiesAndAsksForLoginOnAClick() {
        val (_, list) = openHall()
        assertEquals(4, DatabaseManager.getSession()!!.activityHallBeanDao.loadAll().size)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("no-login dialog, not " + dialog, dialog is TbNoLoginDialog && dialog.isShowing)
    }

    @Test
    fun theGoldActivitiesOpenNewsSharingAndRebateWithdrawal() {
        GoodsKit.freshDatabase()
        AccountKit.signIn()
        val (act, list) = openHall()
        val opened = (0 until 2).map { i ->
            com.torromex.ext.lastClickTime = 0
            list.getChildAt(i).performClick()
            shadowOf(act).nextStartedActivity?.component?.className
        }
        assertEquals(listOf(NewsShareActivity::class.java.name, RebateWithdrawActivity::class.java.name), opened)

        // A news article opens on its page, the URL the app decrypts from SourceUrl.
        val share = Robolectric.buildActivity(NewsShareActivity::class.java).setup().get()
        val news = share.findViewById<RecyclerView>(R.id.newsList)
        poll { (news.adapter?.itemCount ?: 0) > 0 }
        news.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        news.layout(0, 0, 720, 1280)
        com.torromex.ext.lastClickTime = 0
        news.getChildAt(0).performClick()
        val page = shadowOf(share).nextStartedActivity
        assertEquals(NewsWebActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("url"), Regex(Regex.escape(Backend.address) + "/files/news/\\d+\\.html").matches(page.getStringExtra("url")!!))
    }
}
