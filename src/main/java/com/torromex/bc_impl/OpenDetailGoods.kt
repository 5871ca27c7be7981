package com.torromex.bc_impl

import com.torromex.data.TbkForward

/**
 * Remembers the goods of the Baichuan detail page that is open, so its history button
 * (AlibcUrlNavigator's page_bottom) can leave that goods out of the browsing history it shows.
 * Null when no such page was recorded.
 */
object OpenDetailGoods {
    @Volatile
    private var goods: TbkForward? = null

    @JvmStatic
    fun setGoods(forward: TbkForward?) {
        goods = forward
    }

    @JvmStatic
    fun getGoods(): TbkForward? = goods
}
