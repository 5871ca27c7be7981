/*
 * Coordinates the Pdd authorization flow and opens Pdd pages. fetchAuthInfo turns on the caller's
 * loading state and sends a signed request. AuthInfoObserver handles the reply and sets the stored
 * flag that isPddAuthorized reads. openOrderPage uses openPddUrl, which shares the 800 ms tap
 * guard with that observer.
 */
package com.torromex.manager

import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.logging.LogUtils
import com.torromex.activity.H5Activity
import com.torromex.biz.ApiRepository
import com.torromex.data.enums.H5Type
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.isPackageInstalled
import com.torromex.ext.openUrlInBrowser
import com.torromex.net.CommonObserver
import org.json.JSONObject

object PddManager {

    /**
     * The getter gets a different JVM name so it does not clash with the isPddAuthorized()
     * function; both return false when no user is stored.
     */
    @get:JvmName("isPddAuthorizedValue")
    val isPddAuthorized: Boolean
        get() = getUserInfo()?.pddAuth ?: false

    fun isPddAuthorized(): Boolean = isPddAuthorized

    fun fetchAuthInfo(context: Context, goodsId: Long, searchId: String, goodsSign: String, cbk: LoadingCBK? = null) {
        LogUtils.log(this, "PddManager", "$goodsId===$searchId")
        cbk?.setLoading(true)
        val jsonObject = JSONObject()
        jsonObject.put("ItemId", goodsId)
        jsonObject.put("GoodsSign", goodsSign)
        jsonObject.put("SearchId", searchId)

        // buildSignedRequest returns the url, body and timestamp, and all three go unchanged to
        // the repository.
        val (url, stringJson, currentTime) = "https://api.example/plus/PddMall/GetAuthInfo".buildSignedRequest(jsonObject)

        ApiRepository().getPddAuthInfo(url, stringJson, currentTime, AuthInfoObserver(cbk, context, CommonObserver.dtNewInterface))
    }

    fun openOrderPage(context: Context, orderId: String) {
        openPddUrl(context, "pinduoduo://com.xunmeng.pinduoduo/order.html?order_sn=$orderId", "http://mobile.yangkeduo.com/order.html?order_sn=$orderId")
    }

    /**
     * Opens [schemaUrl] in the Pinduoduo app when it is installed, otherwise [webUrl] in the in-app browser.
     */
    fun openPddUrl(context: Context, schemaUrl: String, webUrl: String) {
        // An empty schemaUrl always falls back to the web page, even when the app is installed.
        if (context.isPackageInstalled("com.xunmeng.pinduoduo") && schemaUrl.isNotEmpty()) {
            openUrlInBrowser(context, schemaUrl)
        } else {
            val mBundle = Bundle()
            mBundle.putSerializable("from", H5Type.OTHER)
            mBundle.putString("url", webUrl)

            // ignore repeated taps within 800 ms
            val detail: Class<*> = if (System.currentTimeMillis() - lastClickTime >= 800) {
                H5Activity::class.java
            } else {
                return
            }
            val mIntent = Intent(context, detail)
            mIntent.putExtras(mBundle)
            if (context !is Activity) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(mIntent)
            lastClickTime = System.currentTimeMillis()
        }
    }

    /**
     * setLoading(true) runs when a request starts and setLoading(false) on each response;
     * onAuthorized runs only when the response reports Authed.
     */
    interface LoadingCBK {
        fun setLoading(isLoading: Boolean)

        fun onAuthorized()
    }
}
