/*
 * Drives the flash-sale and zero-buy features end to end in three ways: presenters called directly
 * with small view fakes that record what they receive, activities started and followed through the
 * AppHarness helpers start and nextStarted, and a fake calendar provider that records inserted
 * rows. Asynchronous answers are awaited with GoodsKit.poll and settle before asserting. Every
 * failure callback of the fakes throws AssertionError, so a backend error ends a test at once with
 * its status and message instead of leaving a poll waiting on a field that never fills.
 */
package com.torromex.flashsale

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.view.children
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torromex.AccountKit
import com.torromex.AppHarness
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.BuyingLoadJumpActivity
import com.torromex.activity.BuyingSettingActivity
import com.torromex.activity.BuyingToolsDefaultActivity
import com.torromex.activity.FreeBuyActivity
import com.torromex.data.FlashSaleTab
import com.torromex.data.FreeBuyBean
import com.torromex.data.QiangOrderInfo
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.db.DatabaseManager
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppPrefs
import com.torromex.presenter.FlashSalePresenter
import com.torromex.presenter.FreeBuyPresenter
import com.torromex.presenter.contract.FlashSaleContract
import com.torromex.presenter.contract.FreeBuyActivityContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.FreebuyInterceptDialog
import com.torromex.widget.TimeSettingDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar as Clock

/**
 * Flash sales (sessions, their goods, stock; the home strip's goods, their flash-sale detail and its
 * reminders), the 0-yuan buy list with the ETag the app keeps, and its first use.
 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleTest : AppHarness() {

    @Before
    fun backend() {
        // The property is read and its value dropped, so only what its getter does matters; it
        // runs before every test here.
        Backend.address
    }

    /**
     * Holds the last tabs, goods and stock the presenter reports; each field stays null until its
     * callback fires, which is what the polls below wait on. Subscribe callbacks are ignored.
     */
    private class FlashScreen : FlashSaleContract.TabView, FlashSaleContract.GoodsView {
        var tabs: List<FlashSaleTab>? = null
        var goods: List<TbkForward>? = null
        var stock: Pair<Int, Int>? = null
        override fun showTabs(datas: List<FlashSaleTab>) { tabs = datas }
        override fun showFail(status: String, msg: String) = throw AssertionError("$status $msg")
        override fun getDatasSuc(datas: List<TbkForward>) { goods = datas }
        override fun getDatasFail(status: String, msg: String) = throw AssertionError("$status $msg")
        /**
         * Keeps left stock first and rushed status second, as the stock assertions read them.
         */
        override fun queryRepertorySuc(leftStoke: Int, rushedStatus: Int, tbkForward: TbkForward) { stock = leftStoke to rushedStatus }
        override fun subscribeSuc(tbkForward: TbkForward) {}
        override fun subscribeFail(data: TbkForward, status: String, msg: String) {}
    }

    @Test
    fun showsTheSessionsTheGoodsOfOneAndTheirStock() {
        val screen = FlashScreen()
        val presenter = FlashSalePresenter(screen)
        presenter.release()
        GoodsKit.poll { screen.tabs != null }
        // Five session start times, earliest first; the last one is used below as the evening
        // session.
        assertEquals(listOf("00:00", "10:00", "12:00", "15:00", "20:00"), screen.tabs!!.map { it.timePoint })
        val evening = screen.tabs!!.last()
        presenter.loadTabs(evening.subTitle, evening.timeRange, 1)
        GoodsKit.poll { screen.goods != null }
        // Compared as a set, so the order in which the goods come back does not matter.
        assertEquals(setOf(652314587203L, 652314587201L), screen.goods!!.map { it.itemId }.toSet())
        presenter.queryRepertory(screen.goods!!.first { it.itemId == 652314587203L })
        GoodsKit.poll { screen.stock != null }
        assertEquals(80, screen.stock!!.first)
        // Expected status is 0 when the evening session's subtitle is the label the detail page
        // also shows as its second tab title, and 1 otherwise, so the check holds whichever
        // subtitle the session has.
        assertEquals(if (evening.subTitle == "即将开抢") 0 else 1, screen.stock!!.second)
    }

    /**
     * Starts a fresh main screen through the harness and returns the activity itself.
     */
    private fun mainScreen() = start(Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java), BrowserActivity::class.java).get()

    /** Taps the first goods of the main screen's 限时秒杀 strip; returns what that starts. */
    private fun stripGoodsTapped(main: BrowserActivity = mainScreen()): Intent {
        val strip = main.findViewById<LinearLayout>(R.id.flashSaleGoods)
        // The strip fills in asynchronously, so the first goods view must exist before it can be
        // clicked.
        GoodsKit.poll { strip.childCount > 0 }
        strip.getChildAt(0).performClick()
        // The Intent the click started from main; the non-null assertion fails the test if tapping
        // started nothing.
        return nextStarted(main)!!
    }

    private fun detail(intent: Intent) = start(intent, GoodsDetailActivity::class.java).get()

    /**
     * The detail page's session pager adapter; each of its pages is one flash-sale session.
     */
    private fun sessionTabs(detail: GoodsDetailActivity) = detail.findViewById<ViewPager>(R.id.mViewPager).adapter!!

    @Test
    fun theHomeStripOpensItsGoodsAsFlashSaleGoods() {
        val opened = stripGoodsTapped()
        // Goods opened from the strip must carry FLASH_SALE in the goods-type extra.
        assertEquals(DetailPageShowType.FLASH_SALE, opened.getSerializableExtra(GoodsDetailActivity.KEY_PARAMS_GOODS_TYPE))
    }

    @Test
    fun theFlashSaleDetailShowsTheCurrentAndTheNextSession() {
        val tabs = sessionTabs(detail(stripGoodsTapped()))
        // Exactly two pages, the current session first and the next one second, read through the
        // adapter's page titles.
        assertEquals(listOf("大家都在抢", "即将开抢"), (0 until tabs.count).map { tabs.getPageTitle(it) })
    }

    /** The phone's calendar: keeps the rows written to it. */
    class Calendar : ContentProvider() {
        /**
         * Each insert appends its Uri and values, so the test can count event rows and reminder
         * rows separately by Uri.
         */
        val rows = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(uri to values!!)
            // Returns the Uri without its query, with the row's 1-based position appended; e.g.
            // the second insert on the events Uri gives events/2, so each row gets a distinct id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size.toLong())
        }
        /**
         * Queries return null, and update and delete change nothing: only inserts are recorded.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun remindingTwoUpcomingGoodsWritesTwoCalendarEventsOnlyWithThePermission() {
        AccountKit.signIn()
        GoodsKit.freshDatabase()
        val app = RuntimeEnvironment.getApplication()
        // Registers the fake under the real calendar authority, so the app's calendar writes land
        // in its rows list.
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        val main = mainScreen()
        // First round without the permission, second with it; rows and the database are not reset
        // between rounds, so the counts of 2 after the second round hold only if the first round
        // wrote nothing.
        for (granted in listOf(false, true)) {
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            val strip = detail(stripGoodsTapped(main))
            // Page 1 of the session pager is the upcoming session; its fragment view must already
            // exist, hence view!!.
            val upcoming = (sessionTabs(strip) as FragmentPagerAdapter).getItem(1).view!!.findViewById<RecyclerView>(R.id.innerList)
            // Measuring and laying out give the list a size so that it binds child views; without
            // this, getChildAt would find no children.
            upcoming.measure(0, 0)
            upcoming.layout(0, 0, 720, 1280)
            // Two upcoming goods in turn: each one's detail is opened and its reminder area
            // tapped.
            for (i in 0..1) {
                upcoming.getChildAt(i).performClick()
                detail(nextStarted(strip)!!).findViewById<View>(R.id.yuyueLayout).performClick()
                // Lets the pending reminder work run before the next goods is handled.
                settle()
            }
            assertEquals(if (granted) 2 else 0, calendar.rows.count { it.first == CalendarContract.Events.CONTENT_URI })
            // Each granted event is expected to come with one reminder row set to 3 minutes;
            // without the permission no reminder row may be written.
            assertEquals(if (granted) listOf(3, 3) else listOf(), calendar.rows.filter { it.first == CalendarContract.Reminders.CONTENT_URI }
                .map { it.second.getAsInteger(CalendarContract.Reminders.MINUTES) })
            // One local calendar-event row per reminded goods is expected, and only in the round
            // with the permission.
            assertEquals(if (granted) 2 else 0, DatabaseManager.getSession()!!.calendarEventDao.loadAll().size)
        }
    }

    /**
     * Records the rule text and items of a successful zero-buy load; a failure throws, as in
     * FlashScreen.
     */
    private class ZeroScreen : FreeBuyActivityContract.View {
        var rule: String? = null
        var items: List<FreeBuyBean.FreeBuy>? = null
        override fun getDatasFail(status: String, msg: String) = throw AssertionError("$status $msg")
        override fun getDatasSuc(rule: String, datas: List<FreeBuyBean.FreeBuy>?) {
            this.rule = rule
            items = datas
        }
    }

    private fun zeroBuyList(): ZeroScreen {
        val screen = ZeroScreen()
        // Each call builds a new fake, so results from an earlier call cannot satisfy this poll.
        FreeBuyPresenter(screen).getDatas("Pid_Zero", 0, null)
        GoodsKit.poll { screen.items != null }
        return screen
    }

    @Test
    fun theZeroBuyListIsKeptWithItsETagAndShownFromStoreWhenUnchanged() {
        val first = zeroBuyList()
        assertEquals(listOf("2541876323", "652314587204"), first.items!!.map { it.itemId })
        // key_freebuy_hash holds the ETag from the last full answer; it must be non-empty after
        // the first load so that a later load can be answered with 304.
        val etag = AppPrefs.getValue("key_freebuy_hash")
        assertTrue(etag.isNotEmpty())
        // A 304 answer to the stored ETag shows the stored body: mark it to see that it was used.
        val stored = JSONObject(AppPrefs.getValue("key_freebuy_body"))
        // Only the rule text in the stored body is changed, so seeing it in the next result proves
        // the body came from AppPrefs and not from the network.
        stored.getJSONObject("data").put("Description", "本机保存的规则")
        // Writes the marked body back under key_freebuy_body with the same call used below for the
        // hash key.
        AppPrefs.putETag(stored.toString(), "key_freebuy_body")
        assertEquals("本机保存的规则", zeroBuyList().rule)
        // An ETag the backend no longer has gets the full list again, which is stored anew.
        AppPrefs.putETag("\"outdated\"", "key_freebuy_hash")
        // The network rule is back, so the marked stored body was not used.
        assertEquals(first.rule, zeroBuyList().rule)
        // The hash after the full answer equals the first one, which shows the outdated value was
        // replaced.
        assertEquals(etag, AppPrefs.getValue("key_freebuy_hash"))
    }

    @Test
    fun aFirstTimeUserTappingAZeroBuyItemIsNotToldTheOfferIsUsed() {
        // A fresh database and signInWithTaobao give a user who has never used the zero-buy offer.
        GoodsKit.freshDatabase()
        AccountKit.signInWithTaobao()
        val act = Robolectric.buildActivity(FreeBuyActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.freeGoodsList)
        // Adapter position 1 must be bound before it can be clicked.
        GoodsKit.poll { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the Taobao item
        // Waits until the tap starts an activity, then checks that no intercept dialog appeared
        // and that the user's isZeroShopped flag is still false.
        GoodsKit.poll { shadowOf(act).peekNextStartedActivity() != null }
        assertFalse(ShadowDialog.getLatestDialog() is FreebuyInterceptDialog)
        assertEquals(false, act.getUserInfo()!!.isZeroShopped)
    }

    /** The rush-buy tool's timed mode: a second timed order (one piece more) counts down to its own order link. */
    @Test
    fun aSecondTimedRushOrderOpensItsOwnOrderLink() {
        AccountKit.signIn()
        // Entering the item link and tapping goodsQuery lead to BuyingSettingActivity once the
        // query answers.
        val tools = Robolectric.buildActivity(BuyingToolsDefaultActivity::class.java).setup().get()
        tools.findViewById<EditText>(R.id.editUrl).setText("https://item.jd.com/100012043978.html")
        tools.findViewById<View>(R.id.goodsQuery).performClick()
        GoodsKit.poll { shadowOf(tools).peekNextStartedActivity() != null }
        val setting = start(nextStarted(tools)!!, BuyingSettingActivity::class.java).get()
        // Two rounds, quantity 1 and then one numPlus tap for quantity 2; each round sets a time
        // and starts a countdown, and the order links collected from both rounds are compared at
        // the end.
        val links = (1..2).map { quantity ->
            if (quantity == 2) setting.findViewById<View>(R.id.numPlus).performClick()
            setting.findViewById<View>(R.id.timeSetting).performClick()
            GoodsKit.poll { shownDialog() is TimeSettingDialog }
            val timeDialog = shownDialog()!!
            // Picks ten minutes from now in the time picker (year to minute wheels, then 确定).
            timeDialog.findViewById<View>(R.id.nearQiangTime).performClick()
            // The picker dialog's content view: child 2 holds the wheels and child 0 the button
            // row, as the indexes below use them.
            val picker = shownDialog()!!.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            val later = Clock.getInstance().apply { add(Clock.MINUTE, 10) }
            // Calendar counts months from 0 while the month wheel shows them from 1, hence the +1
            // for MONTH only; e.g. March is 2 in Calendar and is set as 3.
            val fields = listOf(Clock.YEAR, Clock.MONTH, Clock.DAY_OF_MONTH, Clock.HOUR_OF_DAY, Clock.MINUTE)
            (picker.getChildAt(2) as ViewGroup).children.filterIsInstance<NumberPicker>().forEachIndexed { i, wheel ->
                wheel.value = later.get(fields[i]) + if (fields[i] == Clock.MONTH) 1 else 0
            }
            (picker.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
            // openJump starts the countdown activity; nextStarted returns its Intent, or null,
            // which throws below.
            timeDialog.findViewById<View>(R.id.openJump).performClick()
            val jump = nextStarted(setting) ?: throw AssertionError("no countdown started for order $quantity")
            settle() // the countdown screen's 800 ms start guard
            (jump.getSerializableExtra(BuyingLoadJumpActivity.infoKey) as QiangOrderInfo).orderLink.orEmpty()
        }
        // Only the last &-separated part of each link is compared, so the two links must differ in
        // their quantity parameter, 1 and then 2.
        assertEquals(listOf("quantity=1", "quantity=2"), links.map { it.substringAfterLast('&') })
    }
}
