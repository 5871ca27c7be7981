/*
 * Declares the request and download operations that callers use, implemented here by
 * ApiRepository. Request methods take the caller's values and an observer, and the implementation
 * adds app and device values, chooses the API and subscribes the observer. The three download
 * methods report through DownloadCallback or KeyDownloadListener, and downloadM3u8 depends on
 * downloadFileWithKey for keyed indexes. The order of ts, sign and body differs between groups of
 * alike methods, and ts and sign are both Strings, so a swap still compiles; follow each
 * signature.
 */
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
 * Every call reports its result through the listener passed in, not a return value. Only
 * getLinksCall and getUnionProductCall hand back something for the caller to run.
 */
interface IBiz {

    /**
     * These share one signature, so the compiler cannot catch a call to the wrong one. Pick them
     * by name.
     */
    fun getNewsCategories(observer: CommonObserver)
    /**
     * ApiRepository sends nothing with this one, not even app fields.
     */
    fun getServerTime(observer: CommonObserver)
    fun requestBannerList(observer: CommonObserver)
    /**
     * ApiRepository sends the umid read at its construction with this request.
     */
    fun requestZtkForwardGroup(observer: CommonObserver)
    /**
     * ApiRepository sends only the channel and version code.
     */
    fun getPackageInfo(observer: CommonObserver)

    fun getWeChatUrl(id: Int, observer: CommonObserver)

    /**
     * lat and lng are Floats here, while getRelatedNews takes them as Strings; ApiRepository sends
     * lng first.
     */
    fun getNewsList(cateid: String, paged: Int, pagesize: Int, startKey: String, newKey: String, type: Int, city: String, lat: Float, lng: Float, passback: String, observer: CommonObserver)

    /**
     * ApiRepository adds the fixed string "1" after the access token.
     */
    fun getQqMe(accessToken: String, observer: CommonObserver)

    /**
     * These take CommonHeadersObserver, not CommonObserver, so a plain CommonObserver cannot be
     * passed. getUnionProduct and getZeroCommodityList are the only other methods that take it.
     */
    fun getHomeCategories(observer: CommonHeadersObserver)
    fun requestMasterMaterials(observer: CommonHeadersObserver)

    fun refreshNewsList(type: String, v: Int, observer: CommonObserver)

    /**
     * MaterialId, pageFrom and pid default to empty strings, so a caller may leave any of them out.
     * Implementations cannot restate these defaults, so these values apply to every call made
     * through IBiz.
     */
    fun getGoodsDetailInfo(
        type: Int, phone: String, itemId: String,
        observer: CommonObserver, MaterialId: String = "", pageFrom: String = "", pid: String = ""
    )

    /**
     * Every field is the caller's, including package name and OS version, which most other calls
     * take from the device.
     */
    fun reportLog(
        deviceType: String, packageName: String, version: String, osVersion: String, modelName: String, errorLevel: String, userName: String,
        log: String, observer: CommonObserver
    )

    fun getHotWords(mPage: Int, mCount: Int, observer: CommonObserver)
    fun getGoldRushList(sort: Int, num: Int, observer: CommonObserver)

    /**
     * Only these four values come from the caller; ApiRepository fills in the rest.
     */
    fun searchManmanbuyList(mPid: Int, key: String, sort: String, searchClick: String, observer: CommonObserver)
    /**
     * category is a Boolean here but leaves ApiRepository as 1 or 0.
     */
    fun getDgMaterialOptional(phone: String, category: Boolean, AdzoneId: String, imgMiddle: Boolean, position: Int, orderNumber: Int, dataSource: Int, Q: String, Sort: String, observer: CommonObserver)

    /**
     * Unlike getRelatedNews below, this answers through CommonHeadersObserver.
     */
    fun getUnionProduct(
        pid: String, phone: String, type: Int,
        page: Int, pageSize: Int,
        observer: CommonHeadersObserver
    )

    fun getRelatedNews(
        keywords: String, title: String, start: Int,
        count: Int, id: Int,
        lng: String, lat: String,
        observer: CommonObserver
    )

    /**
     * With getBindStatus, one of the calls ApiRepository routes through getApi with its flag set
     * to true.
     */
    fun getAuthCodeImage(deviceID: String, observer: CommonObserver)
    fun getRelatedWords(words: String, observer: CommonObserver)
    /**
     * data is passed on alone.
     */
    fun requestDetailHtml(data: String, observer: CommonObserver)
    fun getPageInfo(url: String, observer: CommonObserver)
    fun requestFlashSale(phone: String, observer: CommonObserver)

    fun getNewsHotWords(code: String, engine: String, observer: CommonObserver)
    fun getBindStatus(thirdPartName: String, uid: String, observer: CommonObserver)
    fun createTpwd(text: String, url: String, observer: CommonObserver)
    fun requestHomeActs(phone: String, relationId: String, observer: CommonObserver)
    /**
     * ApiRepository sends url and unionId without token or app fields.
     */
    fun postWithUnionId(url: String, unionId: String, observer: CommonObserver)

    /**
     * apiVersion is taken from the caller, so the repository's own fixed version is not used here.
     */
    fun getFriends(cate_id: Int, ts: String, sign: String, apiVersion: String, requestBody: RequestBody, observer: CommonObserver)
    /**
     * mPid is an Int first, while money is a String after the body.
     */
    fun applyRebate(mPid: Int, ts: String, sign: String, requestBody: RequestBody, money: String, observer: CommonObserver)
    fun cashToWeChat(id: Int, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)

    fun getPlanCommissionSummary(phone: Int, addUserInfo: Int, ts: String, sign: String, requestBody: RequestBody, source: String, observer: CommonObserver)
    /**
     * isSubmit travels as 1 or 0.
     */
    fun searchJdProducts(pid: String, type: Int, isSubmit: Boolean, screen: Int, page: Int, Q: String, sortName: String, Sort: String, ts: String, sign: String, requestBody: RequestBody, phone: String, observer: CommonObserver)

    /**
     * These take the body first, while the group below takes it third. Calls cannot be copied
     * between the two groups without reordering.
     */
    fun postAdInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun postOrderHelpShare(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun checkStatOrderCounts(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getDetailBusinessParams(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getUserInfoByKey(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getConfigByName(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    /**
     * The only member of this group with sign before ts; swapping them compiles because both are
     * Strings.
     */
    fun sendSmsCode(body: RequestBody, sign: String, ts: String, observer: CommonObserver)
    fun bindPayInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getCashList(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getGoldBill(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getIncomeBill(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun requestFriendStat(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun unionQuery(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun postDouHuos(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getSharerInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getProductsBatch(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getProductsVideoBatch(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun postProductClick(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun reportOpenPushMsg(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getMemberInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun uploadWxUser(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getSpikeInTimeTab(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getSpikeInTimeCommodityList(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun reserveCommodity(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun queryStock(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getPayInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun uploadAliInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getFansDetail(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getPlanCommissionDetail(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getStatCommissionDetail(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getPddAuthInfo(requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)

    fun postPanicOrderInfo(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun postPanicProductProps(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getCircles(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    /**
     * url and unionId precede data, and ApiRepository adds no token or app fields.
     */
    fun postBodyWithUnionId(url: String, unionId: String, data: RequestBody, observer: CommonObserver)
    /**
     * ApiRepository adds the device value from deviceIdOf() and the stored login token.
     */
    fun loginByAuthCode(ts: String, sign: String, userModel: RequestBody, observer: CommonObserver)
    fun login(ts: String, sign: String, thirdUser: RequestBody, observer: CommonObserver)
    fun getUserInfo(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun updateUserInfo(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun shareNews(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun postTaskComplete(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun backMoneyAfterActive(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun noobRedPackage(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun tpwdParse(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getShortUrl(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun bindTaobaoUser(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getAppletsQrcode(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getUserServiceList(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun postNewComerActivities(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun reportDeviceToken(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getStatCommissionSummary(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun postTaskStatus(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getActivitiesAlert(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getBillIncome(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun transformCouponLink(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun lookDayShop(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getFirstSubsidy(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun getPddPromotionUrl(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun parseJdProduct(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    fun uploadInviteAction(ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)

    /**
     * This is the signature of the group above with an extra deviceId after body.
     */
    fun jiguangLogin(ts: String, sign: String, body: RequestBody, deviceId: String, observer: CommonObserver)

    /**
     * Only url and data go out.
     */
    fun postBody(url: String, data: RequestBody, observer: CommonObserver)

    /**
     * token is the push token, separate from the login token ApiRepository adds.
     */
    fun uploadDevicePushToken(token: String, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun getInviterInfo(code: String, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    fun submitInviteCode(code: String, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)

    /**
     * sign comes before ts here, the reverse of most methods.
     */
    fun getTaobaProduct(pid: String, itemId: String, clickUrl: String, sign: String, ts: String, requestBody: RequestBody, observer: CommonObserver)

    fun getFans(inviteCode: String, ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    /**
     * unionName sits between sign and the body.
     */
    fun doneActivity(ts: String, sign: String, unionName: String, requestBody: RequestBody, observer: CommonObserver)

    fun postActivityLink(pid: String, sceneId: String, rid: String, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)

    /**
     * Here type is an Int and ts a String, unlike checkPlanCommissions where timestamp is a
     * Long.
     */
    fun postOrderPath(orderId: String, type: Int, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)
    /**
     * id comes first, then ts, sign and body, like getFans with an Int lead.
     */
    fun getCashBill(id: Int, ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)


    /* 文件下载 */
    fun download(type: Enums.DownloadType, offset: Long, url: String, path: String, downloadCallback: DownloadCallback)
    /**
     * path names the local index file: if it exists, the download resumes from its first remote
     * segment, otherwise the index is fetched; success reports that file after its segment lines
     * were rewritten to local paths.
     */
    fun downloadM3u8(url: String, path: String, downloadCallback: DownloadCallback)
    /**
     * path is a directory; the key is saved as 0.m3u8 inside it, and the listener hears only of a
     * complete download, never of failure.
     */
    fun downloadFileWithKey(keyUrl: String, path: String, listener: KeyDownloadListener)

    /**
     * Returns a Retrofit Call that has not been run; the caller executes or enqueues it.
     */
    fun getLinksCall(url: String): Call<ResponseBody>
    /**
     * page and pageSize are Ints while ts and sign are Strings, so numeric text goes in ts and
     * sign.
     */
    fun getUnionProductCall(pid: String, phone: String, type: Int, ts: String, sign: String, adzoneId: String, page: Int, pageSize: Int): Call<ResponseBody>

    /**
     * requestBody is the payload, and sign is a separate String argument.
     */
    fun getCommissionFlow(type: Int, page: Int, pageSize: Int, source: String, ts: String, sign: String, requestBody: RequestBody, observer: CommonObserver)
    /**
     * inm and pid come after phone, at the end before the observer.
     */
    fun getZeroCommodityList(requestBody: RequestBody, ts: String, sign: String, type: Int, phone: String, inm: String, pid: String, observer: CommonHeadersObserver)
    /**
     * timestamp is a Long sent alongside the String ts, so both travel in the same request.
     */
    fun checkPlanCommissions(isLoadAward: Boolean, timestamp: Long, requestBody: RequestBody, ts: String, sign: String, observer: CommonObserver)

    /**
     * count sits last before observer, after souce.
     */
    fun getOrders(type: Int, page: Int, pageSize: Int, ts: String, sign: String, requestBody: RequestBody, souce: String, count: Int, observer: CommonObserver)

    /**
     * flag defaults to false and sits after observer. Pass it by name or last, or it stays false.
     */
    fun getPlanCommissions(page: Int, pageSize: Int, ts: String, sign: String, requestBody: RequestBody, source: String, type: Int, observer: CommonObserver, flag: Boolean = false)

}
