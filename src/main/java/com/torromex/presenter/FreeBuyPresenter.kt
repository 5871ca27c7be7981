/*
 * Fetches the zero-price commodity list using an HTTP ETag cache kept in AppPrefs. The last ETag
 * is stored under hashKey and sent as uscId, and the matching reply body is stored under bodyKey.
 * When a ZeroResult callback is given, it is told whether freeBuyStatus is 0. Otherwise the view
 * gets the description and the products. An error reaches both the view and the callback.
 */
package com.torromex.presenter

import com.torromex.logging.debugLog
import com.torromex.biz.ApiRepository
import com.torromex.data.FreeBuyBean
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonHeadersObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.FreeBuyActivityContract
import okhttp3.Headers
import org.json.JSONObject

class FreeBuyPresenter(private val view: FreeBuyActivityContract.View? = null) : FreeBuyActivityContract.Presenter {
    val hashKey = "key_freebuy_hash"
    val bodyKey = "key_freebuy_body"

    override fun getDatas(pid: String, type: Int, callback: FreeBuyActivityContract.ZeroResult?) {
        val cb = callback
        val (body, ts, key) = "https://app.rebate.example/plus/Commodity/ZoreCommodityList".buildSignedRequest()
        // This is the ETag stored from an earlier reply, which the server compares against to
        // decide whether it can answer 304.
        val uscId = AppPrefs.getValue(hashKey)
        // With no stored user info the phone number is sent as an empty string.
        val tel = getUserInfo()?.mobilePhone ?: ""
        val repository = ApiRepository()
        repository.getZeroCommodityList(body, ts, key, type, tel, uscId,pid, object : CommonHeadersObserver() {
            override fun onSuccess(retString: String, headers: Headers, responseCode: Int) {
                debugLog(this,"FreeBuyActivityPresenter", "onSuccess:" + retString)
                // A 304 reply means the list is unchanged since the stored ETag, so the body stored
                // with that ETag is used; a new ETag is stored together with its body.
                val text = if (responseCode == 304) AppPrefs.getValue(bodyKey) else retString
                if (responseCode != 304) headers.get("ETag")?.let { AppPrefs.putETag(it, hashKey); AppPrefs.putETag(retString, bodyKey) }
                val json = JSONObject(text)
                // If the data field cannot be parsed, data becomes null and neither the callback
                // nor the view hears anything.
                val data: FreeBuyBean? = try {
                    GsonHolder.gson?.fromJson(json.optString("data"), FreeBuyBean::class.java)

                } catch (e: Exception) {
                    null
                }

                if (data != null) {
                    // When cb is null this expression is null and the view is updated instead.
                    // With a callback set, the view is reached only if onResult returns null.
                    cb?.onResult(data.freeBuyStatus == 0)
                        ?: view?.getDatasSuc(data.description, data.productions)
                }
            }

            override fun onError(status: String, msg: String) {
                view?.getDatasFail(status, msg)
                cb?.onEmpty()
            }
        })
    }
}
