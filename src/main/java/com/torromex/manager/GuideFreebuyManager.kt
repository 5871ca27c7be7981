/*
 * Caches free-buy recommendation data parsed from a JSON string, together with flags for whether
 * the guide is visible and whether the feature is enabled.
 */
package com.torromex.manager

import com.torromex.logging.LogUtils
import com.torromex.data.FreeBuyGoods
import com.torromex.net.GsonHolder

object GuideFreebuyManager {

    @get:JvmName("freeBuyGoodsValue")
    var freeBuyGoods: FreeBuyGoods? = null
        private set

    fun getFreeBuyGoods(): FreeBuyGoods? = freeBuyGoods

    var recommendReady = false

    /**
     * The setter is renamed for the JVM so the explicit setGuideVisible does not clash with it.
     */
    @set:JvmName("guideVisibleValue")
    var guideVisible = false

    fun setGuideVisible(value: Boolean) {
        guideVisible = value
    }

    @set:JvmName("freebuyEnabledValue")
    @get:JvmName("freebuyEnabledValue")
    var freebuyEnabled = true

    fun getFreebuyEnabled() = freebuyEnabled

    fun setFreebuyEnabled(value: Boolean) {
        freebuyEnabled = value
    }


    /**
     * Ignores null or empty input. Otherwise it parses the JSON with the shared Gson and sets
     * recommendReady, whatever the parse result is.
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
