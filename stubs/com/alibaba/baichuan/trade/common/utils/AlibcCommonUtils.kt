// Stand-in for Alibaba Baichuan trade common (com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils): the switch of
// the SDK's analysis tool.
package com.alibaba.baichuan.trade.common.utils

object AlibcCommonUtils {
    @JvmStatic
    var isOpenAnalysisTool = false
        private set

    @JvmStatic
    fun setOpenAnalysisTool(open: Boolean) {
        isOpenAnalysisTool = open
    }
}
