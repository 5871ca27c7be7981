// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.core.AlibcTradeBiz): the business-layer debug switch.
package com.baichuan.nb_trade.core

object AlibcTradeBiz {
    @JvmStatic
    var isDebug = false
        private set

    @JvmStatic
    fun turnOnDebug() { isDebug = true }

    @JvmStatic
    fun turnOffDebug() { isDebug = false }
}
