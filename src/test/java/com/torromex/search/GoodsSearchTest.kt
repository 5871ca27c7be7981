/*
 * Checks goods search results for each platform against the test backend. A private helper calls
 * SearchGoodsResultPresenter.getSearchList, waits with GoodsKit.poll until the callback delivers a
 * list, and returns that list. The first three tests assert item ids, sources, price order, link
 * fields or search ids on the returned lists. The last test goes through the screens instead: the
 * home search input opens SearchGoodsActivity, and a hot word clicked after choosing the JD tab
 * opens SearchGoodsResultActivity. That screen must show the JD tab with a laid-out first row.
 */
package com.torromex.search

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torromex.AppHarness
import com.torromex.GoodsKit
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.SearchGoodsActivity
import com.torromex.activity.SearchGoodsResultActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsSort
import com.torromex.data.enums.Platform
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.tabview.TabShortLineLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Goods search by keyword and platform, page by page, through SearchGoodsResultPresenter. */
@RunWith(RobolectricTestRunner::class)
class GoodsSearchTest : AppHarness() {

    @Before
    fun backend() {
        Backend.address
    }

    /**
     * Blocks until the presenter reports a list for the given page and page size. Only the sort's
     * type code is passed on, and it defaults to GoodsSort.DEFAULT. The other arguments are fixed
     * here: "Pid_Search", 0, false, then 0 and false after the sort.
     */
    private fun search(platform: Platform, keyword: String, page: Int, size: Int, sort: GoodsSort = GoodsSort.DEFAULT): List<TbkForward> {
        // found stays null until the callback runs, so the poll waits for any delivered list,
        // empty ones included.
        var found: List<TbkForward>? = null
        SearchGoodsResultPresenter().getSearchList("Pid_Search", 0, false, platform, page, size, keyword, sort.type, 0, false) { found = it }
        GoodsKit.poll { found != null }
        return found!!
    }

    @Test
    fun searchesTaobaoByKeywordPageByPage() {
        // With a page size of 1, each page holds one item. The set of ids reaches two entries only
        // if pages 1 and 2 return different items. The set comparison ignores which page gave
        // which item.
        val first = search(Platform.PLATFORM_TB, "护肤", 1, 1)
        val second = search(Platform.PLATFORM_TB, "护肤", 2, 1)
        val ids = (first + second).map { it.itemId }.toSet()
        assertEquals(setOf(652314587202L, 652314587206L), ids)
        // A Taobao-platform search may return items from both the taobao and the tmall sources.
        assertTrue((first + second).all { it.source == "taobao" || it.source == "tmall" })
        // With a page size of 1, page three lies past this keyword's results. The helper must
        // return an empty list here, not hang.
        assertTrue(search(Platform.PLATFORM_TB, "护肤", 3, 1).isEmpty())
    }

    @Test
    fun jdSearchSortsByPriceBothWaysAndLinksTheItemPage() {
        // A page size of 10 is larger than the four results, so each call returns the whole result
        // set. That lets the two sort orders be compared as complete lists.
        val up = search(Platform.PLATFORM_JD, "京东", 1, 10, GoodsSort.PRICE_ASC)
        // Prices are compared as strings, so their formatting, such as the trailing zero in
        // "69.90", is checked too.
        assertEquals(listOf("69.90", "79.00", "99.00", "229.00"), up.map { it.payPrice })
        assertEquals(listOf("229.00", "99.00", "79.00", "69.90"), search(Platform.PLATFORM_JD, "京东", 1, 10, GoodsSort.PRICE_DES).map { it.payPrice })
        // For JD results, the click link equals the item page URL, and that URL contains the
        // numeric item id.
        assertTrue(up.all { it.clickUrl == it.itemUrl && it.clickUrl.contains(it.itemId.toString()) })
    }

    @Test
    fun pddAndAllPlatformResultsCarryTheSearchId() {
        val pdd = search(Platform.PLATFORM_PDD, "支架", 1, 10)
        assertEquals(listOf(2541876323L), pdd.map { it.itemId })
        // A PDD result must carry a non-empty searchId.
        assertTrue(pdd.single().searchId!!.isNotEmpty())
        val any = search(Platform.PLATFORM_ANY, "数码", 1, 10)
        // PLATFORM_ANY merges results from three sources. Only the pdd rows are required to carry
        // a search id; tmall and jd rows may lack one.
        assertEquals(setOf("tmall", "jd", "pdd"), any.map { it.source }.toSet())
        assertTrue(any.filter { it.source == "pdd" }.all { !it.searchId.isNullOrEmpty() })
    }

    @Test
    fun aHotWordSearchedOnJdOpensOnTheJdTabWithFullRows() {
        // Each screen is started from the intent that the previous screen launched, using
        // AppHarness's start and nextStarted.
        val main = start(Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java), BrowserActivity::class.java).get()
        main.findViewById<View>(R.id.homeGoodsSearchInput).performClick()
        val search = start(nextStarted(main)!!, SearchGoodsActivity::class.java).get()
        val hot = search.findViewById<RecyclerView>(R.id.searcHot)
        // The hot-word list must hold exactly ten entries before any tab is chosen.
        assertEquals(10, hot.adapter!!.itemCount)
        // The tab index equals the platform's pType. Choosing this tab before the click is what
        // makes the result screen open on JD.
        search.findViewById<TabShortLineLayout>(R.id.searchTabLayout).getTabAt(Platform.PLATFORM_JD.pType)!!.select()
        // Position 3 in the adapter is the hot word named in the trailing comment. Its view holder
        // must already be bound, or the !! throws.
        hot.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // 充电器
        val results = start(nextStarted(search)!!, SearchGoodsResultActivity::class.java).get()
        val pager = results.findViewById<ViewPager>(R.id.resultViewPager)
        // The pager's page and the tab strip's selection must both equal the JD pType.
        assertEquals(Platform.PLATFORM_JD.pType, pager.currentItem)
        assertEquals(Platform.PLATFORM_JD.pType, results.findViewById<TabShortLineLayout>(R.id.resultTabLayout).selectedTabPosition)
        // The pager adapter's fragment list uses the same indexing as the tabs, so pType picks the
        // JD page.
        val jdPage = (pager.adapter as CommonFragmentPagerAdapter).getFragments()[Platform.PLATFORM_JD.pType]
        val list = jdPage.view!!.findViewById<RecyclerView>(R.id.searchGoodsList)
        val row = list.getChildAt(0)
        // The row is measured at exactly 720 px wide with unbounded height, then laid out at its
        // measured size. The width check below therefore reflects a real measure pass on the row.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        row.layout(0, 0, 720, row.measuredHeight)
        val title = row.findViewById<TextView>(R.id.goods_title)
        assertTrue(title.text.contains("65W氮化镓快充充电器"))
        assertTrue(title.width > 0)
    }
}
