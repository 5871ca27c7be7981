/*
 * Loads member or VIP info for one user in two steps, cache first and then network. loadMemberPage
 * first shows any JSON cached under a per-user key. It then sends a signed POST built from a
 * timestamp, a GUID and the login token. On success the view is updated again and the raw response
 * replaces the cache. The view can therefore get showVipInfo twice per call.
 */
package com.torromex.presenter

import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.VipInfoData
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.MemberPageContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class MemberPagePresenter(private val view: MemberPageContract.View? = null,
                          private val userId: String) : MemberPageContract.Presenter {

    /**
     * One entry per user: for example, userId "42" gives the key "MEMBERPAGE_CACHE_DATA42".
     */
    val cacheKey = "MEMBERPAGE_CACHE_DATA" + userId

    override fun loadMemberPage() {

        //获取缓存
        val cacheJson = AppPrefs.getLabelValue(cacheKey)
        // An empty value means there is no cache. A cached value that fails to parse is dropped
        // silently, and the network request still goes out.
        if (cacheJson.isNotEmpty()) {
            try {
                val model = GsonHolder.gson?.fromJson(cacheJson, VipInfoData::class.java) as VipInfoData
                view?.showVipInfo(model)
            } catch (e: Exception) {
            }

        }
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()

        val jsonObject = JSONObject()
        jsonObject.put("Timestamp", timestamp.toString())
        jsonObject.put("Guid", guid)
        jsonObject.put("UserToken", AppPrefs.loginToken)
        // Serialized once and reused for both the body and the signature, so the two always match.
        val jsonString = jsonObject.toString();

        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), jsonString)

        // Unlike the friend-list call, this one passes the HTTP method explicitly to the signer.
        val path = SharkApp.getInstance().buildSignedUrl(
                timestamp, guid,
                "https://app.example/ShopMember/GetMemberInfo/999999",
                jsonString,
                "POST")

        ApiRepository().getMemberInfo(body, timestamp, path, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onError(status: String, msg: String) {
                view?.showFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // The cache is written only after parsing and display succeed, so a response that
                // cannot be parsed never replaces good cached data. That failure reaches the view
                // with an empty status.
                try {
                    val vipInfoModel = GsonHolder.gson?.fromJson(retString, VipInfoData::class.java) as VipInfoData
                    view?.showVipInfo(vipInfoModel)
                    //数据缓存
                    AppPrefs.setLabelString(cacheKey, retString)

                } catch (e: Exception) {
                    view?.showFail("", e.message ?: "")
                }
            }

        })
    }

}
