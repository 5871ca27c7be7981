package com.torromex.collect

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.AccountKit
import com.torromex.AppHarness
import com.torromex.GoodsKit
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.GoodsCollectionActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.data.TbkForward
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.CollectGoodsInfo
import com.torromex.manager.HomeVideoDataManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.CollectPresenter
import com.torromex.presenter.contract.CollectContract
import com.torromex.ui.goodsdetail.presenter.WebGoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.WebGoodsDetailPresenter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Favourites: collecting goods and videos into the database, and 我的收藏 refreshed from the backend. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest : AppHarness() {

    /**
     * Records each onAvailabilityChanged value in call order; one collect followed by one
     * uncollect must give true, then false.
     */
    private val states = mutableListOf<Boolean>()
    /**
     * JUnit builds a new test instance for each test, so each test gets its own presenter and an
     * empty states list.
     */
    private val page = WebGoodsDetailPresenter(object : WebGoodsDetailContract.IView {
        override fun onAvailabilityChanged(couldUse: Boolean) {
            states.add(couldUse)
        }
    })

    @Before
    fun setUp() {
        Backend.address
        // Without this step, DatabaseManager would keep the session opened for the previous test's
        // application.
        GoodsKit.freshDatabase()
    }

    /**
     * Reads every stored favourite straight from the DAO, bypassing both presenters.
     */
    private fun stored() = DatabaseManager.getSession()!!.collectGoodsInfoDao.loadAll()

    @Test
    fun collectingStoresTheGoodsAndUncollectingRemovesIt() {
        // The item id is 0 and only articleId is set, yet the stored itemId is expected to be
        // 652314587202.
        val article = GoodsKit.item(0, "taobao", "补水保湿面膜20片装 玻尿酸舒缓修护").apply { articleId = "652314587202" }
        page.handleForward(true, article)
        assertEquals(listOf(652314587202L), stored().map { it.itemId })
        page.handleForward(false, article)
        assertTrue(stored().isEmpty())
        assertEquals(listOf(true, false), states)
    }

    @Test
    fun theFavouritesListShowsTheBackendsCurrentDataInTheOrderAsked() {
        page.handleForward(true, GoodsKit.item(652314587204, "taobao", "马克杯").apply { pid = "Pid_Collect" })
        page.handleForward(true, GoodsKit.item(652314587206, "tmall", "洗面奶"))
        val asked = JSONArray()
        // Builds the request in the reverse of the loadAll order; ids are sent as strings and a
        // null pid as an empty string.
        stored().reversed().forEach { asked.put(JSONObject().put("itemId", it.itemId.toString()).put("source", it.source).put("pid", it.pid ?: "")) }
        var shown: List<CollectGoodsInfo>? = null
        CollectPresenter(object : CollectContract.View {
            override fun getDatasSuc(data: List<CollectGoodsInfo>?) {
                shown = data
            }

            override fun getDatasFail(status: String, msg: String) {
                throw AssertionError("$status $msg")
            }
        }).getDatas(asked, 0L)
        GoodsKit.poll { shown != null }
        // The backend's full titles are expected, not the short ones stored, listed in the order
        // asked.
        assertEquals(listOf("氨基酸洗面奶男女温和清洁控油洁面乳", "北欧简约陶瓷马克杯 带盖勺办公室水杯"), shown!!.map { it.shortTitle })
        // The pid sent for the mug comes back on its entry.
        assertEquals("Pid_Collect", shown!![1].pid)
    }

    @Test
    fun collectedVideosAreListedInTheVideoTab() {
        // Feed items as the video feed gives them: Id, link, platform, title.
        for ((id, itemId) in listOf(1L to 652314587201L, 5L to 652314587205L)) {
            // Two feed items with distinct Ids, each with its own link, must become the two rows
            // in the video tab.
            HomeVideoDataManager.updateCollect(GoodsKit.item(itemId, "taobao", "视频$id").apply { this.id = id; itemUrl = "https://item.example/$itemId" })
        }
        val app = RuntimeEnvironment.getApplication()
        val mine = start(Intent(app, GoodsCollectionActivity::class.java), GoodsCollectionActivity::class.java).get()
        val pager = mine.findViewById<ViewPager>(R.id.collectionPager)
        // Switches to the video tab and settles, so that its fragment has loaded its list before
        // it is read.
        pager.currentItem = 1
        settle()
        val videos = (pager.adapter as CommonFragmentPagerAdapter).getItem(1).view!!.findViewById<RecyclerView>(R.id.mGoodsRv)
        assertEquals(2, videos.adapter!!.itemCount)
    }

    /** With nothing collected, a pull to refresh of the goods tab ends, so another one can start. */
    @Test
    fun aRefreshWithNothingCollectedEnds() {
        val app = RuntimeEnvironment.getApplication()
        val mine = start(Intent(app, GoodsCollectionActivity::class.java), GoodsCollectionActivity::class.java).get()
        val pager = mine.findViewById<ViewPager>(R.id.collectionPager)
        val layout = (pager.adapter as CommonFragmentPagerAdapter).getItem(0).view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout)
        // autoRefresh returns false while a refresh is running, so the second call succeeding
        // after 300 ms shows that the first refresh has ended.
        assertTrue(layout.autoRefresh())
        settle(300)
        assertTrue("the refresh is still running", layout.autoRefresh())
    }

    /** After a shown row is deleted, loading more shows the row that moved up into the first page. */
    @Test
    fun loadingMoreAfterADeleteShowsTheRowThatMovedUp() {
        // eleven goods as a goods list serves them, collected oldest first
        val goods = AccountKit.call("/TbkForward/UnionQuery/999999", JSONObject().put("Q", "").put("PageSize", 11)).getJSONObject("data").getJSONArray("Products")
        // Collected oldest first; reversed, index 0 is the newest.
        val newestFirst = (0 until goods.length()).map {
            page.handleForward(true, GsonHolder.gson!!.fromJson(goods.getJSONObject(it).toString(), TbkForward::class.java))
            // The 2 ms sleep gives each row a distinct addTime, so the newest-first order has no
            // ties.
            Thread.sleep(2) // each its own addTime
            goods.getJSONObject(it).getString("ShortTitle")
        }.reversed()
        val app = RuntimeEnvironment.getApplication()
        val mine = start(Intent(app, GoodsCollectionActivity::class.java), GoodsCollectionActivity::class.java).get()
        val tab = (mine.findViewById<ViewPager>(R.id.collectionPager).adapter as CommonFragmentPagerAdapter).getItem(0).view!!
        val list = tab.findViewById<RecyclerView>(R.id.mGoodsRv)
        fun shown() = (list.adapter as CollectPresenter.CollectionAdapter).datas.map { it.shortTitle }
        // The first page holds 10 of the 11 rows, leaving out the oldest.
        assertEquals(newestFirst.take(10), shown())

        // Deletes the newest row shown, leaving 9 rows on screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delelteBtn).performClick()
        // scroll to the end and pull the list up past it
        list.scrollBy(0, 10_000)
        val t = SystemClock.uptimeMillis()
        // A synthetic drag with one timestamp: down at y=200, moves to 150 and then 0, up at 0,
        // pulling the layout 200 px up past the end.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            tab.findViewById<View>(R.id.loadMoreLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        settle()
        // With titles t1..t11 newest first, deleting t1 leaves t2..t10; loading more must add only
        // t11, with no duplicates or gaps.
        assertEquals(newestFirst.drop(1), shown())
    }

    /** Deleting a favourite whose stored title is older than the one the list shows removes its row. */
    @Test
    fun deletingARenamedFavouriteRemovesItsRow() {
        page.handleForward(true, GoodsKit.item(652314587206, "tmall", "氨基酸洗面奶男女温和清洁控油洁面乳"))
        val dao = DatabaseManager.getSession()!!.collectGoodsInfoDao
        // The stored title now differs from the backend title that the list shows.
        dao.update(stored().single().apply { shortTitle = "洗面奶" }) // collected under its older title
        val app = RuntimeEnvironment.getApplication()
        val mine = start(Intent(app, GoodsCollectionActivity::class.java), GoodsCollectionActivity::class.java).get()
        val list = (mine.findViewById<ViewPager>(R.id.collectionPager).adapter as CommonFragmentPagerAdapter).getItem(0).view!!.findViewById<RecyclerView>(R.id.mGoodsRv)
        assertEquals(listOf("氨基酸洗面奶男女温和清洁控油洁面乳"), (list.adapter as CollectPresenter.CollectionAdapter).datas.map { it.shortTitle })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delelteBtn).performClick()
        // The delete is expected to remove the stored row even though the title shown differs from
        // the stored one.
        assertEquals(listOf<String>(), stored().map { it.shortTitle })
    }
}
