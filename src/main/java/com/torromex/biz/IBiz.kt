package com.torromex.biz

import com.torromex.constant.Enums
import com.torromex.net.CommonHeadersObserver
import com.torromex.net.CommonObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.net.download.KeyDownloadListener
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Every call reports its result through the listener passed in, not a return value. Only getCall
 * and getCallWithParams hand back something for the caller to run.
 */
interface IBiz {

    /**
     * The numbered variants share the exact signature of their first member, so the compiler
     * cannot catch a call to the wrong variant. Pick them by name.
     */
    fun requestAll(listener: CommonObserver)
    fun getServerTime(listener: CommonObserver)
    fun requestBannerList(listener: CommonObserver)
    fun requestZtkForwardGroup(listener: CommonObserver)
    fun request(listener: CommonObserver)

    fun requestById(id: Int, listener: CommonObserver)

    fun requestWithMetrics(id: String, screenWidth: Int, screenHeight: Int, from: String, wh: String, page: Int, scale: String, rate: Float, ratio: Float, type: String, listener: CommonObserver)

    fun requestByName(name: String, listener: CommonObserver)

    /**
     * These take CommonHeadersObserver, not CommonObserver, so a plain CommonObserver cannot be
     * passed. requestPaged and postWithHeaders are the only other methods that take it.
     */
    fun requestHeaders(listener: CommonHeadersObserver)
    fun requestMasterMaterials(listener: CommonHeadersObserver)

    fun requestByIdAndType(id: String, type: Int, listener: CommonObserver)

    /**
     * size, from and tag default to empty strings, so a caller may leave any of them out.
     * Implementations cannot restate these defaults, so these values apply to every call made
     * through IBiz.
     */
    fun getGoodsDetailInfo(
        id: Int, detail: String, type: String,
        listener: CommonObserver, size: String = "", from: String = "", tag: String = ""
    )

    fun requestWithEightFields(
        style: String, ad: String, width: String, height: String, wh: String, rat: String, from: String,
        strategy: String, listener: CommonObserver
    )

    fun requestBatch(name: Int, start: Int, listener: CommonObserver)
    fun requestBatch2(name: Int, start: Int, listener: CommonObserver)

    fun requestWithTag(name: Int, detail: String, id: String, detailType: String, listener: CommonObserver)
    fun postWithFlags(name: String, flag: Boolean, detail: String, size: Boolean, start: Int, count: Int, type: Int, id: String, detailType: String, listener: CommonObserver)

    /**
     * This has the same paging fields as requestPagedWithFilter, but without detail or detailType,
     * and it answers through CommonHeadersObserver.
     */
    fun requestPaged(
        id: String, from: String, type: Int,
        pageSize: Int, currentPage: Int,
        listener: CommonHeadersObserver
    )

    fun requestPagedWithFilter(
        id: String, from: String, type: Int,
        pageSize: Int, currentPage: Int,
        detail: String, detailType: String,
        listener: CommonObserver
    )

    fun requestByKey(key: String, listener: CommonObserver)
    fun requestByKey2(key: String, listener: CommonObserver)
    fun requestDetailHtml(key: String, listener: CommonObserver)
    fun requestByKey4(key: String, listener: CommonObserver)
    fun requestFlashSale(key: String, listener: CommonObserver)

    fun requestByPair(type: String, id: String, listener: CommonObserver)
    fun requestByPair2(type: String, id: String, listener: CommonObserver)
    fun requestByPair3(type: String, id: String, listener: CommonObserver)
    fun requestHomeActs(type: String, id: String, listener: CommonObserver)
    fun requestByNameAndKey(type: String, id: String, listener: CommonObserver)

    /**
     * The body arrives already built, so its media type is whatever was set when the RequestBody
     * was created.
     */
    fun postWithTag(name: Int, detail: String, id: String, detailType: String, body: RequestBody, listener: CommonObserver)
    fun postWithValue(name: Int, detail: String, id: String, body: RequestBody, tag: String, listener: CommonObserver)
    fun postById(name: Int, body: RequestBody, value: String, detail: String, listener: CommonObserver)

    fun postWithBody(name: Int, type: Int, detail: String, id: String, body: RequestBody, detailType: String, listener: CommonObserver)
    fun postFullForm(name: String, type: Int, flag: Boolean, start: Int, count: Int, detail: String, from: String, id: String, intent: String, objStr: String, body: RequestBody, detailType: String, listener: CommonObserver)

    /**
     * postBodyById through postBodyById31 take body first, while the postBody family below takes
     * it third. Calls cannot be copied between the two families without reordering.
     */
    fun postBodyById(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postOrderHelpShare(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById3(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById4(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById5(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById6(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById7(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById8(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById9(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById10(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById11(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun requestFriendStat(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById13(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById14(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById15(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById16(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById17(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postProductClick(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun reportOpenPushMsg(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById20(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById21(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById22(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById23(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById24(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById25(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById26(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById27(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById28(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById29(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById30(body: RequestBody, flag: String, id: String, listener: CommonObserver)
    fun postBodyById31(body: RequestBody, flag: String, id: String, listener: CommonObserver)

    fun postPanicOrderInfo(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postPanicProductProps(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody3(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody4(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody5(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody6(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody7(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody8(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun shareNews(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postTaskComplete(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun backMoneyAfterActive(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun noobRedPackage(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody13(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody14(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody15(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody16(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody17(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postNewComerActivities(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun reportDeviceToken(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody20(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postTaskStatus(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody22(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody23(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody24(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody25(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody26(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody27(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody28(from: String, id: String, body: RequestBody, listener: CommonObserver)
    fun postBody29(from: String, id: String, body: RequestBody, listener: CommonObserver)

    /**
     * This is the postBody signature with an extra tag after body.
     */
    fun jiguangLogin(from: String, id: String, body: RequestBody, tag: String, listener: CommonObserver)

    fun postBodyOnly(detailType: String, body: RequestBody, listener: CommonObserver)

    fun postBodyWithParams(name: String, body: RequestBody, detail: String, detailType: String, listener: CommonObserver)
    fun postBodyWithParams2(name: String, body: RequestBody, detail: String, detailType: String, listener: CommonObserver)
    fun postBodyWithParams3(name: String, body: RequestBody, detail: String, detailType: String, listener: CommonObserver)

    fun postItemClick(id: String, detail: String, flag: String, detail2: String, detailType: String, body: RequestBody, listener: CommonObserver)

    fun postInvite(id: String, detail: String, detailType: String, body: RequestBody, listener: CommonObserver)
    fun postWithKeys(id: String, detail: String, detailType: String, body: RequestBody, listener: CommonObserver)

    fun postFormWithFields(id: String, detail: String, from: String, body: RequestBody, flag: String, extra: String, listener: CommonObserver)

    /**
     * Here id is an Int and timestamp a String, unlike postWithTimestamp where timestamp is a
     * Long.
     */
    fun postWithTypeAndBody(name: String, id: Int, body: RequestBody, timestamp: String, detail: String, listener: CommonObserver)
    fun postSimple(name: Int, detail: String, id: String, body: RequestBody, listener: CommonObserver)


    /* 文件下载 */
    fun download(from: Enums.DownloadType, type: Long, id: String, detail: String, listener: DownloadCallback)
    /**
     * Outcomes arrive on DownloadCallback, which carries success with a File, failure with a
     * message, cancel, progress and speed.
     */
    fun downloadM3u8(url: String, path: String, listener: DownloadCallback)
    /**
     * This reports to a KeyDownloadListener instead of DownloadCallback.
     */
    fun downloadFileWithKey(url: String, path: String, listener: KeyDownloadListener)

    /**
     * A Retrofit Call runs only once, so clone it to retry. Close the ResponseBody it yields so
     * the connection is released.
     */
    fun getCall(detail: String): Call<ResponseBody>
    /**
     * width and price are Ints while count and scale are Strings, so numeric text goes in count
     * and scale.
     */
    fun getCallWithParams(id: String, detail: String, from: Int, count: String, scale: String, extra: String, width: Int, price: Int): Call<ResponseBody>

    /**
     * fileP is the payload, and file is a separate String argument.
     */
    fun postPartsWithBody(start: Int, type: Int, id: Int, description: String, detailType: String, file: String, fileP: RequestBody, listener: CommonObserver)
    fun postWithHeaders(body: RequestBody, description: String, file: String, type: Int, id: String, detail: String, detailType: String, listener: CommonHeadersObserver)
    fun postWithTimestamp(flag: Boolean, timestamp: Long, body: RequestBody, description: String, detailType: String, listener: CommonObserver)

    fun postPartsWithBodyAndFlag(id: Int, start: Int, type: Int, detailType: String, file: String, body4: RequestBody, extra: String, page: Int, listener: CommonObserver)

    /**
     * flag defaults to false and sits after listener. Pass it by name or last, or it stays false.
     */
    fun getPlanCommissions(start: Int, type: Int, id: String, detail: String, body: RequestBody, detailType: String, page: Int, listener: CommonObserver, flag: Boolean = false)

}
