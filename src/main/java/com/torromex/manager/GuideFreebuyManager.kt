package com.torromex.manager

import com.torromex.logging.LogUtils
import com.torromex.data.FreeBuyGoods
import com.torromex.net.GsonHolder

object GuideFreebuyManager {

    var freeBuyGoods: FreeBuyGoods? = null
        private set

    var recommendReady = false

    var guideVisible = false

    var freebuyEnabled = true


    /**
     * Null or empty input changes nothing. recommendReady becomes true even when parsing yields
     * null, and a parse exception propagates to the caller.
     */
    fun loadRecommendData(string: String?) {
        if (!string.isNullOrEmpty()) {
            LogUtils.log(this, "GuideFreebuyManager", "recommendData->${string}")
            freeBuyGoods =
                GsonHolder.gson?.fromJson(
                    string,
                    FreeBuyGoods::class.java
                )
            LogUtils.log(this, "GuideFreebuyManager", "recommendData->${freeBuyGoods}")
            recommendReady = true
        }
    }

}
