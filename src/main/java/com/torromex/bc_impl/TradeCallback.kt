package com.torromex.bc_impl

import com.torromex.data.TbkForward

/**
 * Remembers the goods of the Baichuan detail page that is open, so its history button
 * (AlibcUrlNavigator's page_bottom) can leave that goods out of the browsing history it shows.
 * Null when no such page was recorded.
 */
object TradeCallback {
    @Volatile
    private var historyParams: TbkForward? = null

    @JvmStatic
    fun setHistoryParams(forward: TbkForward?) {
        historyParams = forward
    }

    @JvmStatic
    fun getHistoryParams(): TbkForward? = historyParams
}
