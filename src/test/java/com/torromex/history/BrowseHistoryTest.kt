package com.torromex.history

import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.data.enums.DetailPageShowType
import com.torromex.db.bean.GoodsHistoryBean
import com.torromex.manager.GoodsDetailManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Browse history: what GoodsDetailActivity stores on leaving a detail page, and the history dialog reads back. */
@RunWith(RobolectricTestRunner::class)
class BrowseHistoryTest {

    @Before
    fun freshDatabase() {
        Backend.address // before the app builds its HTTP clients
        GoodsKit.freshDatabase()
    }

    private fun visit(id: Long) {
        GoodsDetailManager.saveHistory(GoodsHistoryBean(GoodsKit.item(id, "taobao", "商品$id"), "", DetailPageShowType.TB))
        Thread.sleep(3) // each visit at its own time
    }

    @Test
    fun keepsTheNewestVisitsAndLeavesOutTheGoodsOnScreen() {
        for (id in 1L..12L) visit(id)
        val shown = GoodsDetailManager.loadHistory(GoodsKit.item(12, "taobao", "商品12"))
        assertEquals((11L downTo 2L).toList(), shown.map { it.itemId })
    }
}
