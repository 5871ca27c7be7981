/*
 * Loads the rebate circle list for a view, serving a cached copy first when the key is "0" and
 * then always requesting fresh data. The request is a JSON body of timestamp, random GUID, login
 * token, paging keys and mobile number, signed by buildSignedUrl over that same timestamp, GUID,
 * action URL and JSON text. The parsed RebateCircleBean goes to the view's getDataSuc, and a
 * non-empty list is saved as the new cache for the next first-page load.
 */
package com.torromex.presenter

import com.torromex.logging.log
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.RebateCircleBean
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppSettings
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.RebateCircleContract
import com.calsavik.base.util.TimeManager
import java.util.UUID
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class RebateCirclePresenter(private val view: RebateCircleContract.View? = null) : RebateCircleContract.Presenter {

    override fun requestRebateCircle(key: String, lastRefrashTime: String, publishTime: String) {
        // 仅当 key="0" 时读取缓存
        if (key == "0") {
            // The cached value is delivered before the network call, so on the first page the view
            // can get getDataSuc twice, cached data then fresh data. An empty cache skips the
            // view, and a cache that parses to null reports -1107 while the request still goes
            // out.
            val cacheString = AppSettings.instance.getLabelValue("key_rebatecircle_cache")
            if (cacheString.isNotEmpty()) {
                val lastResult: RebateCircleBean? = GsonHolder.getGson()?.fromJson(cacheString, RebateCircleBean::class.java)
                if (lastResult != null) {
                    view?.getDataSuc(lastResult)
                } else {
                    view?.getDataFail("-1107", "data is null")
                }
            }
        }

        val userInfo = getUserInfo()
        // A missing user or phone sends an empty MobilePhone rather than skipping the request.
        val mobile = userInfo?.mobilePhone ?: ""

        val ja = JSONObject()
        val guid = UUID.randomUUID().toString()
        val currentTime = TimeManager.getInstance().currentTimestamp().toString()
        ja.put("Timestamp", currentTime)
        ja.put("Guid", guid)
        ja.put("UserToken", AppSettings.instance.getLoginToken())
        ja.put("PublicDateOfKey", publishTime)
        ja.put("LastDate", lastRefrashTime)
        ja.put("Key", key)
        ja.put("MobilePhone", mobile)

        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), ja.toString())

        val action = "https://app.backend.example/plus/ShoppingMall/Circles/999999"
        // The signed string and the body both come from this JSONObject with nothing added between
        // the two toString() calls, so they carry identical text.
        val reqStr = ja.toString()

        val sign = buildSignedUrl(SharkApp.getAppContext(), currentTime, guid, action, reqStr, "POST")

        ApiRepository().getCircles(currentTime, sign, requestBody, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onSuccess(retString: String) {
                log(this, "HomeRebateCircleFragment", "retString:$retString")
                // Malformed JSON becomes null here and is reported as -1107, the same as a
                // response with no circleOfMoneys.
                val data = try {
                    GsonHolder.getGson()?.fromJson(retString, RebateCircleBean::class.java)
                } catch (e: Exception) {
                    null
                }
                if (data?.circleOfMoneys != null) {
                    view?.getDataSuc(data)
                    // Only a non-empty list replaces the cache, so an empty response is still
                    // shown but the previous cached list is kept for the next key "0" load.
                    if (data.circleOfMoneys.isNotEmpty()) {
                        AppSettings.instance.setLabelString("key_rebatecircle_cache", retString)
                    }
                } else {
                    view?.getDataFail("-1107", "data is null")
                }
            }

            override fun onError(status: String, msg: String) {
                log(this, "RebateCirclePresenter", "filed:$status  $msg")
                view?.getDataFail(status, msg)
            }
        })
    }
}
