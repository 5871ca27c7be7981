/*
 * Runs the affiliate product-list, PDD product-list, share-parse, text-submit and link requests
 * and turns each reply into a plain callback result. The generic product list runs as a blocking
 * Retrofit Call on a background thread. That Call is kept in currentCall and its material id in
 * currentMaterialId, so a newer request for the same list, or cancelCall, can cancel it. The other
 * requests go through CommonObserver subscriptions. Failures reach the caller through onError, or
 * as an empty list, and exceptions raised locally use the status "-1000".
 */
package com.torromex.biz.data

import com.google.gson.reflect.TypeToken
import com.torromex.logging.logD
import com.torromex.api.IApi
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.request.ProductRequests
import com.torromex.data.PddProduct
import com.torromex.data.RetDataType_New
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.decryptText
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppSettings
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.net.RetrofitHolder
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean
import com.calsavik.base.util.TimeManager
import java.util.UUID
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import org.jetbrains.anko.doAsync
import retrofit2.Call

/**
 * 淘宝客/拼多多 HTTP 原始访问层。
 */
object TbkHttpClient {

    /**
     * Log tag for the debug output of reqUrlDirect, submitText and requestShareInfo.
     */
    private const val TAG = "TbkHttp"

    // ----------------------------------------------------------------
    // Current request cancellation
    // ----------------------------------------------------------------

    @Volatile
    private var currentCall: Call<ResponseBody>? = null
    // The material id (the tab's list) currentCall loads. A new request cancels only its own list's.
    @Volatile
    private var currentMaterialId = -1

    /**
     * Cancels the last Call stored by fetchProducts, whatever its material id, but only once it
     * has started executing and is not yet cancelled; fetchProducts then skips its callback for
     * that call.
     */
    fun cancelCall() {
        currentCall?.let { call ->
            if (call.isExecuted && !call.isCanceled) {
                call.cancel()
            }
        }
    }

    /**
     * 创建（不执行）商品列表网络请求。
     */
    fun createProductCall(pid: String, materialId: Int, pageNo: Int, pageSize: Int): Call<ResponseBody> {
        // With no user info the mobile value sent is an empty string.
        val s = getUserInfo()
        val mobile = s?.mobilePhone ?: ""
        // The signing timestamp and token come from buildUnionProductRequest and must be paired
        // with the same call they were built for.
        val (signTimestamp, token) = ProductRequests.instance.buildUnionProductRequest()
        val adzoneId = AlibcManager.getAdzoneId()
        return ApiRepository().getUnionProductCall(pid, mobile, materialId, signTimestamp, token, adzoneId, pageNo, pageSize)
    }

    // ----------------------------------------------------------------
    // Synchronous product request
    // ----------------------------------------------------------------

    /**
     * 在后台线程同步执行商品查询，失败时回调空列表。
     */
    @Synchronized
    fun fetchProducts(pid: String, materialId: Int, pageNo: Int, pageSize: Int, callback: (List<TbkForward>) -> Unit) {
        // The request runs inside doAsync, so the callback is invoked on that background thread;
        // the lock taken by @Synchronized covers only the call to doAsync.
        doAsync {
            var call: Call<ResponseBody>? = null
            try {
                // 取消仍在执行的上一个请求
                currentCall?.let { last ->
                    if (currentMaterialId == materialId && last.isExecuted && !last.isCanceled) {
                        // Only a call of the same material id is cancelled; a request for another
                        // list keeps running, but currentCall is overwritten below, so cancelCall
                        // can no longer reach it.
                        last.cancel()
                    }
                }
                // currentCall and currentMaterialId are stored before execute so that a later
                // request, or cancelCall, can cancel this one while it blocks.
                call = createProductCall(pid, materialId, pageNo, pageSize)
                currentCall = call
                currentMaterialId = materialId
                // execute blocks this background thread; a cancel while it runs makes it throw,
                // which the catch below then handles.
                val response = call.execute()
                // A missing body, a failed parse, a code other than "10000" or a null list each
                // throws a blank Exception, so every failure path ends in the catch.
                val ret = response.body()?.string() ?: throw Exception("")
                val tmp = GsonHolder.gson?.fromJson(ret, RetDataType_New::class.java) ?: throw Exception("")
                if (tmp.code != "10000") throw Exception("")
                // The data field is turned back into a string and parsed again as a List of
                // TbkForward through a TypeToken, because Gson cannot see the generic element type
                // from a plain class.
                val type = object : TypeToken<List<TbkForward>>() {}.type
                val arr: List<TbkForward> = GsonHolder.gson?.fromJson(tmp.data.toString(), type) ?: throw Exception("")
                callback(arr)
            } catch (e: Exception) {
                // A request cancelled by a newer one of its list, or by cancelCall, reports nothing.
                if (call?.isCanceled != true) callback(arrayListOf())
            }
        }
    }

    /**
     * 拼多多商品列表请求，回调商品列表与列表 ID，失败时回调空列表与空字符串。
     */
    fun fetchProductList(
        pid: String,
        materialId: Int,
        pageNo: Int,
        listId: String,
        callback: (List<TbkForward>, String) -> Unit
    ) {
        val headers = ProductRequests.getAppInfo()
        // The same timestamp and guid go into both the JSON body and the signature below, so they
        // are generated once and reused.
        val timestamp = TimeManager.getInstance().getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val userToken = AppSettings.instance.getLoginToken()
        val json = JSONObject()
        val mobile = getUserInfo()?.mobilePhone ?: ""
        json.put("MaterialId", materialId)
        json.put("PageNo", pageNo)
        // Page size is fixed at 20 here, whereas fetchProducts takes it as a parameter.
        json.put("PageSize", 20)
        json.put("ListId", listId)
        json.put("Timestamp", timestamp)
        json.put("Guid", guid)
        json.put("Pid", pid)
        json.put("UserToken", userToken)
        // A mobile string that is empty or not a number, e.g. "" for a missing user, throws in
        // toLong and is sent as 0.
        val phone: Number = try {
            mobile.toLong()
        } catch (e: Exception) {
            0
        }
        json.put("MobilePhone", phone)
        // The body and the signed text are both json.toString() taken after the last put; any
        // field added after this point would appear in neither.
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val jsonStr = json.toString()
        // The signature covers the timestamp, guid, endpoint, exact JSON text and HTTP method.
        val sign = buildSignedUrl(
            SharkApp.instance,
            timestamp,
            guid,
            "https://app.mallservice.example/plus/PddMall/Products/999999",
            jsonStr,
            "POST"
        )
        val api = RetrofitHolder.getRetrofit("https://app.mallservice.example").create(IApi::class.java)
        api.getPddProducts(requestBody, userToken, timestamp, sign, headers.first, headers.second, headers.third)
            .subscribeIoObserveOnMain(object : CommonObserver(CommonObserver.defaultType()) {
                // Network or server failures report an empty list and an empty list id, the same
                // shape as a parse failure below.
                override fun onError(status: String, content: String) {
                    callback(arrayListOf(), "")
                }

                override fun onSuccess(retString: String) {
                    // Parsing moves into doAsync, so on success the callback runs on a background
                    // thread, while onError calls it directly from the observer.
                    doAsync {
                        try {
                            val product = GsonHolder.gson?.fromJson(retString, PddProduct::class.java) as PddProduct
                            // Each product is stamped with the response's searchId and the PDD
                            // platform name as its source before being returned.
                            product.products?.forEach { forward ->
                                forward.searchId = product.searchId
                                forward.source = Platform.PLATFORM_PDD.cName
                            }
                            // A null products or listId throws here and becomes the empty result
                            // in the catch.
                            callback(product.products!!, product.listId!!)
                        } catch (e: Exception) {
                            callback(arrayListOf(), "")
                        }
                    }
                }
            })
    }

    // ----------------------------------------------------------------
    // Direct request APIs
    // ----------------------------------------------------------------

    fun reqUrlDirect(url: String, callback: OnResultListener<String>) {
        // The try covers building and subscribing the request; onSuccess runs later, outside it.
        try {
            val api = ApiRepository()
            api.getPageInfo(url, object : CommonObserver(CommonObserver.defaultType()) {
                override fun onSuccess(s: String) {
                    logD(TAG, s)
                    val j = JSONObject(s)
                    // optString yields an empty string when name is absent, and that value is
                    // still passed to decryptText.
                    val name = j.optString("name")
                    callback.onResult(decryptText(name, false))
                }

                override fun onError(status: String, content: String) {
                    callback.onError(status, content)
                }
            })
        } catch (e: Exception) {
            // "-1000" is the status these methods use for their own exceptions, next to the server
            // statuses passed through from onError.
            callback.onError("-1000", "error")
            logD(TAG, e.message ?: "")
        }
    }

    fun submitText(keyword: String, url: String, callback: OnResultListener<String>) {
        try {
            val api = ApiRepository()
            // The keyword and url go to createTpwd, and the raw response string is handed to the
            // caller unchanged.
            api.createTpwd(keyword, url, object : CommonObserver(CommonObserver.defaultType()) {
                override fun onSuccess(s: String) {
                    callback.onResult(s)
                }

                override fun onError(status: String, content: String) {
                    callback.onError(status, content)
                }
            })
        } catch (e: Exception) {
            callback.onError("-1000", "error")
            logD(TAG, e.message ?: "")
        }
    }

    fun requestShareInfo(content: String, callback: OnResultListener<ItemCouponBean>) {
        try {
            val api = ApiRepository()
            // buildTpwdParseRequest returns the signing timestamp, the text to send and a token,
            // which tpwdParse takes in the order timestamp, token, text.
            val (signTimestamp, txt, token) = ProductRequests.instance.buildTpwdParseRequest(content)
            api.tpwdParse(signTimestamp, token, txt, object : CommonObserver(CommonObserver.defaultType()) {
                override fun onSuccess(result: String) {
                    try {
                        val resultObj = JSONObject(result)
                        val action = resultObj.optInt("Action")
                        // Only Action 1 builds an ItemCouponBean; any other value is reported with
                        // the Action as status and the nested entity's Title, or an empty string,
                        // as content.
                        if (action == 1) {
                            val itemId = resultObj.optString("ItemId")
                            val link = resultObj.optString("CouponClickUrl")
                            val couponInfo = resultObj.optString("CouponInfo")
                            val commission = resultObj.optString("UserCommission")
                            val op = resultObj.optString("CouponStartTime")
                            val ed = resultObj.optString("CouponEndTime")
                            // goodInfo is null when the entity is missing, and parseFromJsonObject
                            // receives it as is.
                            val goodInfo = resultObj.optJSONObject("TbkItemInfoGetEntity")
                            val freeBuy = resultObj.optBoolean("FreeBuy", false)
                            val maxCommission = resultObj.optString("MaxCommission")
                            val commissionByOrder = resultObj.optString("CommissionByOrder")
                            val commissionByHelp = resultObj.optString("CommissionByHelp")
                            val pid = resultObj.optString("Pid")
                            val rewardType = resultObj.optInt("RewardType")
                            val productType = resultObj.optInt("ProductType")
                            val searchType = resultObj.optInt("SearchType")
                            val isComparePrice = resultObj.optBoolean("IsComparePrice")
                            val good = TbkGoodsItemsInfoBean.parseFromJsonObject(goodInfo)
                            try {
                                // Errors from constructing the bean are caught here, separately
                                // from JSON errors in the outer try, and both report "-1000".
                                val bean = ItemCouponBean(
                                    itemId,
                                    link,
                                    couponInfo,
                                    commission,
                                    good,
                                    op,
                                    ed,
                                    action,
                                    freeBuy,
                                    maxCommission,
                                    commissionByOrder,
                                    commissionByHelp,
                                    rewardType,
                                    productType,
                                    isComparePrice,
                                    pid,
                                    searchType
                                )
                                callback.onResult(bean)
                            } catch (e: Exception) {
                                callback.onError("-1000", "error")
                            }
                        } else {
                            val info = resultObj.optJSONObject("TbkItemInfoGetEntity")
                            val error = info?.optString("Title")
                            callback.onError("${action}", error ?: "")
                        }
                    } catch (e: Exception) {
                        callback.onError("-1000", "error")
                    }
                }

                override fun onError(status: String, content: String) {
                    callback.onError(status, content)
                }
            })
        } catch (e: Exception) {
            callback.onError("-1000", "error")
            logD(TAG, "${e.message ?: ""}")
        }
    }

    /**
     * Unlike the other request methods, building and subscribing here are not wrapped in try, so
     * exceptions there reach the caller.
     */
    fun requestSignedUrl(content: String, callback: OnResultListener<String>) {
        val api = ApiRepository()
        val (signTimestamp, body, token) = ProductRequests.instance.buildShortUrlRequest(content)
        api.getShortUrl(signTimestamp, token, body, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onSuccess(t: String) {
                try {
                    // The response is decrypted with decryptText's default arguments, and a
                    // decryption error is reported as "-1000".
                    val userStr = decryptText(t)
                    callback.onResult(userStr)
                } catch (e: Exception) {
                    callback.onError("-1000", "error")
                }
            }

            override fun onError(status: String, content: String) {
                callback.onError(status, content)
            }
        })
    }
}
