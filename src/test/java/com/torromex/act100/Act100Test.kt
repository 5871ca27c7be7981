package com.torromex.act100

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.manager.Act100Manager
import com.torromex.rx.RxBus
import com.torromex.rx.event.UserOrderCountEvent
import com.torromex.ui.act100.HelperActivity
import com.torromex.ui.act100.SponsorActivity
import com.torromex.ui.index.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The "100 yuan" activity: the sponsor's page counts down to the end, the helper's page lists the help given. */
@RunWith(RobolectricTestRunner::class)
class Act100Test {

    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
        // Both pages pulse their button forever; frames then come only as the clock moves on.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun theSponsorSeesTheTimeLeftAndTheHelperTheAmountsHelped() {
        val sponsor = AccountKit.signIn()
        val page = Robolectric.buildActivity(SponsorActivity::class.java).setup().get()
        poll { page.findViewById<TextView>(R.id.countDownTimer).text.endsWith("后现金奖失效") }

        AccountKit.signIn()
        Act100Manager.setInviteId(AccountKit.user(sponsor).getString("UserID"))
        val list = Robolectric.buildActivity(HelperActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.dataList)
        poll { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertEquals("2.00元", list.getChildAt(0).findViewById<TextView>(R.id.helpMoney).text.toString())
    }

    /** On the payout the mine page says the award went into the account, and still does after the account sync it forces. */
    @Test
    fun thePayoutNoticeOnTheMinePageOutlastsTheAccountSync() {
        AccountKit.signIn()
        val main = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        GoodsKit.settle()
        val synced = AtomicInteger()
        val sub = RxBus.toFlowable(UserOrderCountEvent::class.java).subscribe { synced.incrementAndGet() }
        Act100Manager.postShareStatusEvent(false) // as SponsorActivity does once the award is paid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the ME tab, and 1 s later the notice
        val before = synced.get()
        poll { synced.get() > before } // the forced sync has stored the user and redrawn the page
        GoodsKit.settle()
        sub.dispose()
        val mine = main.homePages!!.getCurFragment(4).requireView()
        assertEquals(main.getString(R.string.main_mine_act100_enter_account), mine.findViewById<TextView>(R.id.act100EnterText).text.toString())
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.act100EnterBox).visibility)
    }
}
