/*
 * Drives the home page's data and screens under Robolectric against the backend that Backend sets
 * up, then checks what views, adapters, AppPrefs caches and the database hold. Network answers
 * arrive apart from the call that asks for them. So each test hands GoodsKit.poll a condition on
 * the resulting state instead of asserting at once, and uses GoodsKit.settle where it checks that
 * nothing more arrives. Activities come either from the AppHarness start and nextStarted helpers,
 * which follow one screen to the next, or straight from Robolectric.buildActivity. Shelf receives
 * what ProductPresenter reports, and page joins the two into one fetch.
 */
package com.torromex.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torromex.AccountKit
import com.torromex.AppHarness
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.ElemeLandActivity
import com.torromex.activity.GuidanceSaveMoneyActivity
import com.torromex.adapter.GuideNewProductAdapter
import com.torromex.data.TbkForward
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.TBkTabBean
import com.torromex.fragment.SaveMoneyGuideFragment
import com.torromex.manager.AppPrefs
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import com.torromex.ui.tbk.subject.TbSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.util.Collections

/**
 * The home page's goods lists by category (ProductPresenter, as TabGoodsFragment asks), its category tabs, its
 * banner channels, and the pages it opens: the save-money guide and the Ele.me landing.
 */
@RunWith(RobolectricTestRunner::class)
class HomeGoodsTest : AppHarness() {

    /**
     * Runs before every test, so the backend is set up before any presenter or activity in the
     * test makes a request.
     */
    @Before
    fun backend() {
        // Read only for its side effect; the value is discarded.
        Backend.address
    }

    /**
     * Keeps the outcome of a ProductPresenter list request: the goods on success, the error code
     * on failure. Cached lists are ignored, so a call that only delivers a cache leaves both
     * fields null.
     */
    private class Shelf : ProductContract.View {
        var goods: List<TbkForward>? = null
        var failCode: String? = null
        override fun getListSuccess(datas: List<TbkForward>) { goods = datas }
        override fun getListFail(msg: String, code: String) { failCode = code }
        override fun getListCache(datas: List<TbkForward>) {}
    }

    /**
     * Asks for one page of a category with the arguments TabGoodsFragment uses. It returns only
     * once goods or failCode is set, so the caller can read whichever one arrived.
     */
    private fun page(category: Int, pageNo: Int): Shelf {
        val shelf = Shelf()
        ProductPresenter(shelf).getProductList("", category, pageNo, false, true)
        GoodsKit.poll { shelf.goods != null || shelf.failCode != null }
        return shelf
    }

    @Test
    fun aCategoryListsItsGoodsAndKeepsThemForTheNextStart() {
        // The ids are compared as a set, so the order the backend lists them in does not matter.
        val digital = page(3759, 1).goods!!
        assertEquals(setOf(652314587205L, 100012043978L, 100012043981L, 2541876323L), digital.map { it.itemId }.toSet())
        // Waits until the cache under goodsDataCacheKey holds one of the returned ids, since
        // reading it right away could see an older value.
        GoodsKit.poll { AppPrefs.getCacheString(ProductPresenter.goodsDataCacheKey).contains("100012043981") }
        // Page 2 of the same category comes back through getListFail with code -10000, not as an
        // empty success list.
        assertEquals("-10000", page(3759, 2).failCode)
    }

    @Test
    fun categoriesAreKeptWithTheirETagAndNotFetchedAgainWhenUnchanged() {
        // Synchronized because the listener can be called off the test thread while the test reads
        // the list.
        val shown = Collections.synchronizedList(mutableListOf<List<String>>())
        val tabs = object : ProductContract.HomeCategoriesListener {
            override fun onCategoriesSuccess(categories: List<TBkTabBean>) { shown.add(categories.map { it.name }) }
            // Any loading callback is recorded as a "failed" entry, so an unexpected call adds an
            // element and breaks the size checks.
            override fun onCategoriesLoading(isLoading: Boolean) { shown.add(listOf("failed")) }
        }
        ProductPresenter().getHomeCategories(tabs)
        // The first call has to reach the backend, so the test waits for exactly one entry holding
        // the six tabs the server sends.
        GoodsKit.poll { shown.size == 1 }
        assertEquals(listOf("精选", "服饰", "美妆", "数码", "食品", "家居"), shown[0])
        // categoriesKey holds the ETag stored from that answer; it must be non-empty for the next
        // request to carry it.
        assertTrue(AppPrefs.instance.getValue(ProductPresenter.categoriesKey).isNotEmpty())
        GoodsKit.poll { AppPrefs.getCacheString(ProductPresenter.categoriesCacheKey).isNotEmpty() }
        // The second call reports the kept categories before any network reply, which is why the
        // size is already 2 on the next line.
        ProductPresenter().getHomeCategories(tabs)
        assertEquals(2, shown.size) // the kept list, at once
        // settle lets any pending reply be delivered; a second success call here would raise the
        // size to 3.
        GoodsKit.settle()
        assertEquals("the backend answered the stored ETag with 304", 2, shown.size)
    }

    @Test
    fun aTopicPageRowShowsItsTitleAndOpensTheGoodsDetail() {
        // Started through the harness, so the intent it launches can be followed with nextStarted.
        val main = start(Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java), BrowserActivity::class.java).get()
        main.findViewById<ViewGroup>(R.id.mMaterialsBox).getChildAt(0).performClick() // 淘宝天猫
        val topic = start(nextStarted(main)!!, TbSubjectActivity::class.java).get()
        val row = topic.findViewById<RecyclerView>(R.id.mRvContent).getChildAt(0)
        // The row is measured and laid out by hand, 720 pixels wide with free height, so the
        // title's width comes from a real layout pass.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        row.layout(0, 0, 720, row.measuredHeight)
        // A zero width would mean the title collapsed inside the row.
        assertTrue(row.findViewById<TextView>(R.id.goods_title).width > 0)
        row.performClick()
        assertEquals(GoodsDetailActivity::class.java.name, nextStarted(topic)?.component?.className)
    }

    @Test
    fun theHomePageShowsItsBannerChannels() {
        // Cleared here so the bottom broadcast table holds only what this screen stores.
        GoodsKit.freshDatabase()
        val act = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // The safe call covers the box not yet being found; three children in the rebate mode box
        // are the sign that the channel data is shown.
        GoodsKit.poll { act.findViewById<View>(R.id.mRebateModeBox)?.let { (it as ViewGroup).childCount == 3 } == true }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.mTopBannerView).visibility)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.mSmallBannerView).visibility)
        GoodsKit.poll { DatabaseManager.session!!.bottomBroadcastBeanDao.loadAll().isNotEmpty() }
        // single() also fails if more than one broadcast row was stored.
        assertEquals("新人首单立减，下单前先领券", DatabaseManager.session!!.bottomBroadcastBeanDao.loadAll().single().content)
    }

    @Test
    fun theSaveMoneyGuideListsTaobaoThenJdGoods() {
        val act = Robolectric.buildActivity(GuidanceSaveMoneyActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.dataList)
        // The adapter starts empty and fills once the first tab's goods arrive.
        GoodsKit.poll { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(setOf(652314587203L, 652314587204L, 652314587206L), (list.adapter as GuideNewProductAdapter).data.map { it.itemId }.toSet())
        // Moving the pager to its second page reloads the list; waiting for a "jd" source tells
        // the new data apart from the Taobao goods already shown.
        act.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        GoodsKit.poll { (list.adapter as GuideNewProductAdapter).data.any { it.source == "jd" } }
        assertEquals(setOf(100012043979L, 100012043980L), (list.adapter as GuideNewProductAdapter).data.map { it.itemId }.toSet())
    }

    /** After the guide screen is recreated, the rebuilt guide pages still show the Taobao, JD and Pinduoduo steps. */
    @Test
    fun theRebuiltSaveMoneyGuidePagesKeepTheirPlatformImages() {
        val controller = Robolectric.buildActivity(GuidanceSaveMoneyActivity::class.java).setup()
        // recreate destroys and rebuilds the activity; idling the main looper then lets the
        // restored fragments build their views before they are read.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // createdFromResId gives the drawable resource each fragment's image came from, and
        // comparing a set makes the check independent of fragment order.
        val shown = controller.get().supportFragmentManager.fragments.filterIsInstance<SaveMoneyGuideFragment>()
                .map { shadowOf(it.requireView().findViewById<ImageView>(R.id.mDesc).drawable).createdFromResId }
        assertEquals(setOf(R.drawable.strategies_steps_bg_taobao, R.drawable.strategies_steps_bg_jingdong, R.drawable.strategies_steps_bg_pinduoduo), shown.toSet())
    }

    @Test
    fun theElemeLandingOpensTheActivityLinkOfTheServedScene() {
        // The Eleme landing needs a Taobao-signed-in user and the config values the main screen
        // fetches. The poll waits until that config request has stored elemeIdKey.
        GoodsKit.freshDatabase()
        AccountKit.signInWithTaobao()
        ConfigPresenter().getConfigParams() // as the main screen does at start
        GoodsKit.poll { AppPrefs.getLabelOrDefault(AppPrefs.elemeIdKey).isNotEmpty() }
        val intent = Intent(RuntimeEnvironment.getApplication(), ElemeLandActivity::class.java).putExtra(ElemeLandActivity.PID_KEY, "Pid_Eleme")
        ShadowChoreographer.setPaused(true) // frames wait for the clock: the page's button pulses without end
        val act = Robolectric.buildActivity(ElemeLandActivity::class.java, intent).setup().get()
        act.findViewById<View>(R.id.orderTakeouts).performClick()
        // The click's result comes later; peek checks for it without taking the intent that the
        // next line reads.
        GoodsKit.poll { shadowOf(act).peekNextStartedActivity() != null }
        val link = shadowOf(act).nextStartedActivity.dataString!!
        // The link must carry the pid from the intent plus the scene and rid the backend served;
        // on failure the message shows the actual link.
        assertTrue(link, link.contains("/files/h5/eleme.html?pid=Pid_Eleme&sceneId=1001&rid=2"))
    }
}
