package com.torromex.search

import com.torromex.GoodsKit
import com.torromex.Backend
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsSort
import com.torromex.data.enums.Platform
import com.torromex.presenter.SearchGoodsResultPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Goods search by keyword and platform, page by page, through SearchGoodsResultPresenter. */
@RunWith(RobolectricTestRunner::class)
class GoodsSearchTest {

    @Before
    fun backend() {
        Backend.address
    }

    private fun search(platform: Platform, keyword: String, page: Int, size: Int, sort: GoodsSort = GoodsSort.DEFAULT): List<TbkForward> {
        var found: List<TbkForward>? = null
        SearchGoodsResultPresenter().getSearchList("Pid_Search", 0, false, platform, page, size, keyword, sort.type, 0, false) { found = it }
        GoodsKit.poll { found != null }
        return found!!
    }

    @Test
    fun searchesTaobaoByKeywordPageByPage() {
        val first = search(Platform.PLATFORM_TB, "护肤", 1, 1)
        val second = search(Platform.PLATFORM_TB, "护肤", 2, 1)
        val ids = (first + second).map { it.itemId }.toSet()
        assertEquals(setOf(652314587202L, 652314587206L), ids)
        assertTrue((first + second).all { it.source == "taobao" || it.source == "tmall" })
        assertTrue(search(Platform.PLATFORM_TB, "护肤", 3, 1).isEmpty())
    }

    @Test
    fun jdSearchSortsByPriceBothWaysAndLinksTheItemPage() {
        val up = search(Platform.PLATFORM_JD, "京东", 1, 10, GoodsSort.PRICE_ASC)
        assertEquals(listOf("69.90", "79.00", "99.00", "229.00"), up.map { it.payPrice })
        assertEquals(listOf("229.00", "99.00", "79.00", "69.90"), search(Platform.PLATFORM_JD, "京东", 1, 10, GoodsSort.PRICE_DES).map { it.payPrice })
        assertTrue(up.all { it.clickUrl == it.itemUrl && it.clickUrl.contains(it.itemId.toString()) })
    }

    @Test
    fun pddAndAllPlatformResultsCarryTheSearchId() {
        val pdd = search(Platform.PLATFORM_PDD, "支架", 1, 10)
        assertEquals(listOf(2541876323L), pdd.map { it.itemId })
        assertTrue(pdd.single().searchId!!.isNotEmpty())
        val any = search(Platform.PLATFORM_ANY, "数码", 1, 10)
        assertEquals(setOf("tmall", "jd", "pdd"), any.map { it.source }.toSet())
        assertTrue(any.filter { it.source == "pdd" }.all { !it.searchId.isNullOrEmpty() })
    }
}
