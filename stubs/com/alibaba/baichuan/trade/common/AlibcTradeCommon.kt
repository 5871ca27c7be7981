// Stand-in for Alibaba Baichuan trade common (com.alibaba.baichuan.trade.common.AlibcTradeCommon): the debug and
// error-log switches (they only decide whether this stand-in logs).
package com.alibaba.baichuan.trade.common

object AlibcTradeCommon {
    @JvmStatic
    var isDebug = false
        private set

    @JvmStatic
    var isErrorLogOpen = false
        private set

    @JvmStatic
    fun turnOnDebug() { isDebug = true }

    @JvmStatic
    fun turnOffDebug() { isDebug = false }

    @JvmStatic
    fun openErrorLog() { isErrorLogOpen = true }

    @JvmStatic
    fun closeErrorLog() { isErrorLogOpen = false }
}
