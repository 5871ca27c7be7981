/*
 * Loads fan lists for a view, either from JSON strings cached in AppPrefs or from signed POST
 * requests to the server. Each network method builds a JSON body of timestamp, random guid and
 * login token and signs it with the url. It sends the signature and app info with the call and
 * delivers results through the caller's callback on the main thread. Successful responses are
 * written back to AppPrefs under keys that getFansData and getDirectFans read, so those readers
 * only find data after a matching network load. loadFansData instead replaces the rows of the
 * local fans table.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.log
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.request.ProductRequests
import com.torromex.constant.ServerRetCode
import com.torromex.data.Fans
import com.torromex.data.FansData
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.FansBean
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.net.RetrofitHolder
import com.torromex.presenter.contract.MyFansContract
import com.calsavik.base.util.TimeManager
import net.wtking.db.utils.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.util.UUID

/**
 * The view is optional and only getFansPage uses it; with a null view the inviter message is
 * simply dropped.
 */
class FansPresenter(private val view: MyFansContract.View? = null) : MyFansContract.Presenter {
    override fun getFansData(key: String, callBack: (FansData) -> Unit) {
        doAsync {

            // getFansPage stores page-one responses under Key_cache_fansData followed by deeps,
            // e.g. Key_cache_fansData2 for deeps 2, so that is the key shape this reader can find.
            val data = AppPrefs.getLabelValue(key)
            val type = object : TypeToken<FansData>() {}.type
            val vo = GsonHolder.getGson()?.fromJson<FansData>(data, type)
            // The callback runs only when the stored string parses to a non-null FansData; for a
            // missing or unparsable value the caller gets no call at all.
            vo?.let { data ->
                uiThread { callBack.invoke(data) }
            }
        }
    }

    override fun getFansPage(page: Int, deeps: Int, callBack: (FansData?) -> Unit) {
        val jsonObject = JSONObject()
        val timestamp = TimeManager.getInstance().timestamp.toString()
        val guid = java.util.UUID.randomUUID().toString()
        val token =  AppPrefs.loginToken
        jsonObject.put("Timestamp", timestamp)
        jsonObject.put("Guid", guid)
        jsonObject.put("UserToken", token)
        jsonObject.put("Deeps", deeps)
        jsonObject.put("Page", page)
        val mediaType = MediaType.parse("application/json-patch+json")
        // The signature below is computed from this exact string, so every field must be put into
        // jsonObject before this line or the body and signature would differ.
        val json = jsonObject.toString()
        val requestBody = RequestBody.create(mediaType, json)
        val url = "https://app.guanjinyu.com/plus/ShoppingMall/GetFansList"
        val sign = buildSignedUrl(SharkApp.context,timestamp, guid, url, json, "POST")

        val appInfo = ProductRequests.getAppInfo()
        // The three app info values are passed in second, first, third order to match the API
        // method's parameter order.
        RetrofitHolder.getApi().getFansList(
                requestBody, token, timestamp, sign, appInfo.second, appInfo.first, appInfo.third).subscribeIoObserveOnMain(
                object : CommonObserver(CommonObserver.defaultType) {
                    override fun onError(status: String, msg: String) {
                        // Any failure delivers null to the callback; the view is not told about
                        // the error.
                        callBack.invoke(null)
                    }

                    override fun onSuccess(retString: String) {
                        val type = object : TypeToken<FansData>() {}.type
                        val fansData = GsonHolder.getGson()?.fromJson<FansData>(retString, type)
                        // Only page one is cached, so the cache keeps the first page per deeps
                        // value and later pages are never stored.
                        if (page == 1 && fansData!=null) {
                            AppPrefs.setLabelString("Key_cache_fansData$deeps",retString)
                        }
                        callBack.invoke(fansData)

                        // Runs after the callback, so a non-null inviter is shown through
                        // view.showFail once the caller has the data.
                        if (null !=  fansData?.inviter){
                            view?.showFail(fansData?.inviter?:"")
                        }
                    }
                }
        )


    }

    /**
     * Reads a list cached by getIndirectFans under key_cache_fansoffansdata followed by the phone;
     * as in getFansData, nothing is delivered when parsing yields null.
     */
    override fun getDirectFans(key:String, callBack: (List<Fans>) -> Unit) {
        doAsync {
            val fans = AppPrefs.getLabelValue(key)
            val type = object : TypeToken<List<Fans>>() {}.type
            val vo = GsonHolder.getGson()?.fromJson<List<Fans>>(fans, type)
            vo?.let { list -> uiThread { callBack.invoke(list) } }
        }
    }

    /**
     * firstPhone is sent as its own request argument and is not part of the signed JSON body.
     */
    override fun getIndirectFans(firstPhone: String, callBack: (List<Fans>) -> Unit) {
        val jsonObject = JSONObject()
        val timestamp = TimeManager.getInstance().timestamp.toString()
        val guid = UUID.randomUUID().toString()
        val token = AppPrefs.loginToken
        jsonObject.put("Timestamp", timestamp)
        jsonObject.put("Guid", guid)
        jsonObject.put("UserToken", token)
        val mediaType = MediaType.parse("application/json-patch+json")
        val requestBody =RequestBody.create( mediaType, jsonObject.toString())
        val json = jsonObject.toString()

        val url =  "https://app.guanjinyu.com/ShopMember/GetSecondFans/999999"
        val sign = buildSignedUrl(SharkApp.context,timestamp, guid, url, json, "POST")

        val appInfo = ProductRequests.getAppInfo()
        RetrofitHolder.getApi().getSecondFans(
                requestBody, firstPhone, token, timestamp, sign, appInfo.second, appInfo.first, appInfo.third).subscribeIoObserveOnMain(
                object : CommonObserver(CommonObserver.defaultType) {
                    override fun onError(status: String, msg: String) {
                        // Errors deliver an empty list, so callers see the same result for a
                        // failure and for no fans.
                        callBack.invoke(ArrayList())
                    }

                    override fun onSuccess(retString: String) {
                        val type = object : TypeToken<List<Fans>>() {}.type

                        val list = GsonHolder.getGson()?.fromJson<List<Fans>>(retString, type)
                        callBack.invoke(list ?: arrayListOf())
                        // Only non-empty lists are cached, so an empty response never overwrites
                        // an earlier cached list for that phone.
                        if (list?.isEmpty() ==false){
                            AppPrefs.setLabelString("key_cache_fansoffansdata$firstPhone",retString)
                        }

                    }
                }
        )
    }


    @Deprecated("已废弃")
    override fun loadFansData(inviteCode: String) {
        try {
            DatabaseManager.getSession()!!.getFansBeanDao().loadAll()
        }catch (e:Exception){
            log(FansPresenter@this,"getFansList","e"+e.message)
        }
        val jsonObject = JSONObject()
        val timestamp = TimeManager.getInstance().timestamp.toString()
        val guid = UUID.randomUUID().toString()
        jsonObject.put("Timestamp", timestamp)
        jsonObject.put("Guid", guid)
        jsonObject.put("UserToken", AppPrefs.loginToken)
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), jsonObject.toString())
        val json = jsonObject.toString()
        val url = "https://app.guanjinyu.com/User/fans/999999"
        val sign = buildSignedUrl(SharkApp.context ,timestamp, guid, url, json, "POST")
        ApiRepository().getFans(inviteCode, timestamp, sign, requestBody, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                // optInt yields 0 when count is missing, so the stored friend count becomes 0 in
                // that case.
                val firendCount = JSONObject(retString).optInt("count")//粉丝总数

                AppPrefs.setLabelInt("key_friendsCount", firendCount)
                // A missing list becomes an empty JSON array, which parses to an empty list, so
                // existing rows are still cleared below and none are inserted.
                val listJsonString = JSONObject(retString).optJSONArray("list")?.toString() ?: "[]"
                log(FansPresenter@this,"getFansList","firendCount:"+firendCount)
                log(FansPresenter@this,"getFansList","list:"+listJsonString)

                val fansListType = object : TypeToken<List<FansBean>>() {}.type
               // If no Gson instance is available the method returns here, leaving both the table
               // and the stored count from above as they are.
               val mutableList = GsonHolder.getGson()?.fromJson<List<FansBean>>(listJsonString, fansListType) ?: return


                val session = DatabaseManager.getSession()!!
                val fansBeans = session.getFansBeanDao().loadAll()

                // Existing rows are deleted before inserting, so the table holds only the latest
                // response rather than a merge with older data.
                if (fansBeans?.size?:0>0){

                    session.getFansBeanDao().deleteAll()
                }
                DaoUtils.insertAll(session.fansBeanDao, mutableList)



            }

            override fun onError(status: String, msg: String) {
                // Only the empty-result status resets the count to 0; any other error keeps the
                // previously stored count.
                if (status==ServerRetCode.RTCODE_EMPTY){
                    AppPrefs.setLabelInt("key_friendsCount",0)
                }
            }
        })
    }
}
