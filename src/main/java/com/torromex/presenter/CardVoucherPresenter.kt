/*
 * Fetches a coupon activity URL for the current user on a background thread and hands it to the
 * callback on the UI thread. The package name, version name, channel and user id are read once,
 * when the presenter is built, so a user who signs in afterwards is not seen until a new instance
 * is created. When the early checks stop the request, the method returns without ever calling the
 * callback.
 */
package com.torromex.presenter

import com.torromex.logging.printLog
import com.torromex.api.IApi
import com.torromex.app.SharkApp
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getUserInfo
import com.torromex.manager.ChannelHelper
import com.torromex.net.RetrofitHolder
import com.torromex.presenter.contract.CardVoucherContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

class CardVoucherPresenter: CardVoucherContract{

    private val packageName: String
    private val versionName: String
    private val channel: String
    /**
     * Stays null when getUserInfo() returns null and is never reassigned after init.
     */
    private var userId: String ? = null

    init {
        packageName = SharkApp.instance.packageName
        versionName = SharkApp.instance.getAppVersionName()
        channel = ChannelHelper.getChannel(SharkApp.instance)
        getUserInfo()?.let {
            userId = it.userID
        }
    }

    override fun getCardVoucherActUrl(actId: Long, access: Int?, callback: (actUrl: String) -> Unit) {
        // nothing to request when there is no activity and access is explicitly 0
        if (actId == 0L && access == 0) {
            return
        }

        // The return inside the inline let leaves getCardVoucherActUrl itself, so a null or empty
        // user id also ends with no callback.
        userId.let {
            if (it.isNullOrEmpty()) {
                return
            }
        }

        doAsync {
            val retrofit = RetrofitHolder.getRetrofit("https://app.service.example")
            val call = retrofit.create(IApi::class.java)?.createTaoCoupon(
                userId ?: "",actId, access ?: 1,packageName, versionName, channel)
            // execute() blocks, which is fine only because this runs inside doAsync; a missing
            // call, response or body becomes an empty string.
            val result = call?.execute()?.body()?.string() ?: ""
            printLog(this, "getCardVoucherActUrl", "result:$result")
            // An empty or malformed body gives an empty object, so optString yields "" and the
            // callback still runs with an empty URL.
            val json = try { JSONObject(result) } catch (e: JSONException) { JSONObject() }
            val actUrl = json.optString("data")
            uiThread {
                callback(actUrl)
            }
        }
    }
}
