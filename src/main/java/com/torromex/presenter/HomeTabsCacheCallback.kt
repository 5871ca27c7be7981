/*
 * Handles a home tab list response: caches the raw text in AppPrefs, parses it with Gson into
 * HomeTabBean items and passes them to success. Request errors and JSON syntax errors go to fail,
 * which defaults to doing nothing.
 */
package com.torromex.presenter

import com.google.gson.JsonSyntaxException
import com.torromex.logging.LogUtils
import com.torromex.db.bean.HomeTabBean
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder

class HomeTabsCacheCallback(private val success: (tabs: List<HomeTabBean>) -> Unit, serverType: Int,
                            private val fail: (status: String, msg: String) -> Unit = { _, _ -> }) :
    CommonObserver(serverType) {

    override fun onSuccess(retString: String) {
        try {
            LogUtils.i(this, "setCacheHomeTabsDatas", "retString:${retString}")
            // The raw string is cached before parsing, so a reply that then fails to parse still
            // replaces the cache; a reply that parses to null calls neither success nor fail.
            AppPrefs.instance.setCachedHomeTabs(retString)
            LogUtils.i(this, "setCacheHomeTabsDatas", "saveHomeTabsData")
            val homeTabsType = HomeTabListTypeToken().type
            val tabs: List<HomeTabBean>? = GsonHolder.getGson()?.fromJson(retString, homeTabsType)
            tabs?.let {
                success(it)
            }
        } catch (e: JsonSyntaxException) {
            fail("-404", "json exception")
        }
    }

    /**
     * Errors leave the cache unchanged and go to fail.
     */
    override fun onError(status: String, msg: String) {
        fail(status, msg)
    }
}
