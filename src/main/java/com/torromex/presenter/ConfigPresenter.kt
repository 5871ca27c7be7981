/*
 * Fetches app configuration, the activity hall list, user info, the user service list and device
 * reports from the backend through signed requests, then stores the results in AppPrefs or the
 * database and announces changes on RxBus. Most requests are built with buildSignedRequest and
 * handed to an ApiRepository call together with a CommonObserver subclass that handles the reply.
 * getActivityHall and getConfigParams share three flags on the presenter instance, and
 * dealFreeBuyGuide acts only after both have succeeded, in either order. refreshUserInfo saves the
 * user to the database and then runs handleUserInfo, which compares the user with per-user values
 * kept in AppPrefs.
 */
package com.torromex.presenter

import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.torromex.logging.logD
import com.torromex.logging.logI
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.Service
import com.torromex.data.UserService
import com.torromex.data.enums.RxEvent
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.ActivityHallBean
import com.torromex.db.bean.UserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.decryptText
import com.torromex.ext.getDeviceIdWithSource
import com.torromex.ext.isAppUpdated
import com.torromex.manager.AppPrefs
import com.torromex.manager.GoodsDetailManager
import com.torromex.manager.GuideFreebuyManager
import com.torromex.manager.OrderReportManager
import com.torromex.manager.TKLParseUtils
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.ConfigContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ActivityHallUpdatedEvent
import com.torromex.rx.event.UmNotifyCommentRedPacket
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.rx.event.FreeBuyShowEvent
import com.torromex.rx.event.InviteStateEvent
import com.torromex.rx.event.LaunchActType
import com.torromex.rx.event.ShowGuideActDialogEvent
import com.torromex.rx.event.TriggerType
import com.torromex.ui.mine.HomeMineServiceView
import com.torromex.widget.CommentRedPacketDialog
import com.torromex.widget.act100_dialog.Act100RedPacketDialog
import com.torromex.widget.guide_dialog.GuideFreebuy
import com.calsavik.base.util.TimeManager
import net.wtking.dao.ext.save
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * The guide flags are instance fields, so the free-buy guide only fires when getActivityHall and
 * getConfigParams both succeed on the same presenter object.
 */
class ConfigPresenter : ConfigContract.Presenter {
    override fun requestActivityHall(ts: String, sign: String, requestBody: RequestBody) {
    }

    /**
     * queryKey and memberLevelKey are prefixes that get the user ID appended, so each user has
     * separate keys; for user 42 the level is stored under "LASTMEMBERLEVEL42".
     */
    companion object {
        val zeroShopUnionName = "ZeroShop"
        val dayShopSubsidyUnionName = "DayShopSubsidy"

        val queryKey = "queryHelperRedAndEnterMoney"
        val memberLevelKey = "LASTMEMBERLEVEL"
    }

    /**
     * Set by a successful activity hall reply; together with guideReady it gates dealFreeBuyGuide.
     */
    private var activityLoaded = false
    /**
     * Set at the end of a successful config reply, whether or not its JSON could be parsed.
     */
    private var guideReady = false
    /**
     * True when the latest activity hall reply held at least one ZeroShop entry; dealFreeBuyGuide
     * reads it.
     */
    private var zeroShopAvailable = false

    /**
     * On success, the reply drives three features by unionName, replaces the cached activity hall
     * table and posts ActivityHallUpdatedEvent. act100Callback is used only on error, and only
     * when it is an Act100ExistCbc.
     */
    override fun getActivityHall(ts: String, sign: String, body: RequestBody, act100Callback: ConfigContract.ActCallback?) {
        ApiRepository().getActivitiesAlert(ts, sign, body, object : CommonObserver(CommonObserver.requestMode()) {
            override fun onSuccess(retString: String) {
                logI("activityHall", retString)
                activityLoaded = true
                val type = object : TypeToken<List<ActivityHallBean>>() {

                }.type
                // A null from Gson, from a missing holder or a literal null body, makes the
                // non-null cast throw, so nothing below it runs.
                val actList = GsonHolder.gson?.fromJson<List<ActivityHallBean>>(retString, type) as List<ActivityHallBean>
                val zeroactHallList = actList.filter { it.unionName == zeroShopUnionName }
                zeroShopAvailable = zeroactHallList.isNotEmpty()
                // The enabled flag follows the presence of ZeroShop entries on every reply, so a
                // reply without them turns free buy off again.
                GuideFreebuyManager.setFreebuyEnabled(zeroactHallList.isNotEmpty())
                if (zeroShopAvailable) {
                    // Only the first ZeroShop entry's ext is loaded; any further matches are
                    // ignored.
                    zeroactHallList.firstOrNull()?.ext?.let { GuideFreebuyManager.loadRecommendData(it) }
                }
                // This is one of the two callers that can complete the guide's preconditions; the
                // other is the config success path.
                dealFreeBuyGuide()

                // Subsidy entries only post FreeBuyShowEvent; their ext is not read.
                val butieActHallList = actList.filter { it.unionName == dayShopSubsidyUnionName }
                if (butieActHallList.isNotEmpty()) {
                    logI("showGuideFreeBuyDialog", "有补贴活动")
                    RxBus.post(FreeBuyShowEvent())
                }

                // 文章引导弹框
                val articalHallList = actList.filter { it.unionName == "ArticleGuide" }
                // If both ZeroShop and ArticleGuide are present, this loads the ArticleGuide ext
                // after the ZeroShop one, so GuideFreebuyManager ends up holding the article data.
                if (articalHallList.isNotEmpty()) {
                    articalHallList.firstOrNull()?.ext?.let { dataJson ->
                        logI("showGuideFreeBuyDialog", "有文章弹框${dataJson}")
                        GuideFreebuyManager.loadRecommendData(dataJson)
                        RxBus.post(ShowGuideActDialogEvent(actype = LaunchActType.ARTICLE_GUIDE))
                    }
                }

                //数据库缓存数据到本地
                val sessionActHall = DatabaseManager.session
                // The table is cleared before saving so that it mirrors only the latest reply;
                // session!! throws if the database session has not been created.
                if (sessionActHall!!.activityHallBeanDao.loadAll().size > 0) {
                    sessionActHall.activityHallBeanDao.deleteAll()
                }
                sessionActHall.activityHallBeanDao.save(actList)
                // Posted after the save, so listeners that reload from the DAO see the new rows.
                RxBus.post(ActivityHallUpdatedEvent())
            }

            // The error path does not set activityLoaded, so the guide stays blocked until a later
            // success.
            override fun onError(status: String, msg: String) {
                logI("activityHall", "error===$status-->$msg")
                act100Callback?.let {
                    if (it is Act100RedPacketDialog.Act100ExistCbc) {
                        it.act100Exist(false)
                    }
                }
            }
        })
    }

    /**
     * UmTokenObserver is built without a request mode, unlike the other observers here.
     */
    override fun uploadPushToken(pushToken: String) {
        // pushToken is sent as the body; UmTokenObserver clears "reportUmToken" only on success.
        val postModel = "https://app.server.example/ShoppingMall/DevicePushToken/999999".buildSignedRequest()
        ApiRepository().uploadDevicePushToken(pushToken, postModel.first, postModel.second, postModel.third, UmTokenObserver())
    }

    /**
     * The upload runs only while "key_update_adid" is true; AdIdReportObserver clears that label
     * on success, so the report repeats on each call until one upload succeeds.
     */
    @Deprecated(message = "report ADID,not use")
    override fun reportAdId() {
        if (!AppPrefs.isLabelTrue("key_update_adid")) return
        val content = JSONObject()
        val pair = SharkApp.instance.getDeviceIdWithSource()
        // toInt throws NumberFormatException if the device ID source is not numeric.
        content.put("AdIdType", pair.first.toInt())
        content.put("AdId", pair.second)
        val postModel = "https://app.server.example/plus/user/postAdInfo".buildSignedRequest(content)
        ApiRepository().postAdInfo(postModel.first, postModel.second, postModel.third, AdIdReportObserver(CommonObserver.requestMode()))
    }

    /**
     * Sends the keys as the "UserKeys" JSON array, where an empty array means an empty list;
     * ConfigParamObserver passes the raw reply to cbk, or "" on error.
     */
    override fun getUserInfoByKeys(keys: Array<out String>, cbk: ConfigContract.ConfigParameCkb) {
        val content = JSONObject()
        val array = JSONArray()
        for (key in keys) {
            array.put(key)
        }
        content.put("UserKeys", array)
        val postModel = "https://app.server.example/plus/user/userInfoByKey".buildSignedRequest(content)
        ApiRepository().getUserInfoByKey(postModel.first, postModel.second, postModel.third, ConfigParamObserver(cbk, CommonObserver.requestMode()))
    }

    /**
     * cbk receives a list on success or failure, except when the reply matches the cached one (see
     * UserServiceObserver).
     */
    override fun loadServices(cbk: (t: List<Service>) -> Unit) {
        val postModel = "https://app.server.example/plus/user/userServiceList".buildSignedRequest()
        // buildSignedRequest's triple is (body, ts, sign), so the arguments are reordered to fit
        // getUserServiceList.
        ApiRepository().getUserServiceList(postModel.second, postModel.third, postModel.first, UserServiceObserver(cbk, CommonObserver.requestMode()))
    }

    /**
     * Builds the body and signed URL by hand: the same timestamp and GUID go into both the JSON
     * body and buildSignedUrl, so the signature covers the exact JSON text that is sent.
     */
    override fun refreshUserInfo() {
        val t = TimeManager.getInstance().getTimestamp().toString()
        val guid = UUID.randomUUID().toString()

        val content = JSONObject()
        content.put("Timestamp", t.toString())
        content.put("Guid", guid)
        content.put("UserToken", AppPrefs.loginToken)
        val json = content.toString()
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val url = SharkApp.instance.buildSignedUrl(t, guid, "https://app.server.example/plus/user/userInfo", json)
        val apiRepro = ApiRepository()
        apiRepro.getUserInfo(t, url, body, object : CommonObserver(CommonObserver.requestMode()) {
            override fun onSuccess(retString: String) {
                try {
                    // A null parse result throws here and lands in the catch, before the database
                    // is touched.
                    val userInfo = GsonHolder.gson?.fromJson(retString, UserInfo::class.java) as UserInfo

                    // update db
                    val daoSession = DatabaseManager.session!!
                    // The table is emptied first so that it holds a single row for the current
                    // user.
                    daoSession.userInfoDao.deleteAll()
                    val userInfoDao = daoSession.userInfoDao
                    userInfoDao.save(userInfo)

                    // Called without delay, so applyUserInfo runs on this callback.
                    handleUserInfo(userInfo)
                } catch (e: Exception) {
                    logI("ConfigPresenter", "usreInfo success----->${e}")
                }
            }

            override fun onError(status: String, msg: String) {
                logI("ConfigPresenter", "userInfo error--->$status---$msg")
            }
        })
    }

    /**
     * The decrypted text goes to callback before parsing, so the caller gets it even if it is not
     * valid JSON. Missing keys read as "" via optString and 0 via optInt, except "isAdOpen", which
     * defaults to "1", and "miniTixian", which defaults to "10".
     */
    override fun getConfigParams(key: String, callback: ConfigContract.ConfigParameCkb?) {
        logD("getConfigParams","getConfigParams0------->")
        val content = JSONObject()
        val pair = SharkApp.instance.getDeviceIdWithSource()
        content.put("Key", key)
        content.put("AdIdType", pair.first.toInt())
        content.put("AdId", pair.second)
        val postModel = "https://app.server.example/plus/user/GetConfigByName".buildSignedRequest(content)
        ApiRepository().getConfigByName(postModel.first, postModel.second, postModel.third, object : CommonObserver(CommonObserver.requestMode()) {
            override fun onSuccess(retString: String) {
                // Everything after this works on the decrypted text, never on the raw reply.
                val json = decryptText(retString)
                callback?.onConfigParam(json)
                try {
                    logI("getConfigParams","json:${json}")
                    val configJson = JSONObject(json)
                    val keys = configJson.keys()
                    // This loop only logs every key and value; nothing is stored in it.
                    while (keys.hasNext()) {
                        val next = keys.next()
                        logD("configParamsLog",next + "---->" + configJson[next].toString())
                    }
                    val haoDuanReg = configJson.optString("haoDuan") //取号段
                    AppPrefs.setHaoduanReg(haoDuanReg)
                    val jgUserID = configJson.optString("jgUserID") // 激光 UserID
                    AppPrefs.setJgUserId(jgUserID)
                    // 广告
                    val admobAppId = configJson.optString("admob")
                    // optInt gives 0 when "pauseType" is missing or not numeric; the same holds
                    // for every optInt read below.
                    val pauseType = configJson.optInt("pauseType")
                    val baiduAppId = configJson.optString("AndroidBaiduTN")
                    val sougouAppId = configJson.optString("AndroidSougouTN")
                    val shenmaAppId = configJson.optString("AndroidShenmaTN")
                    val aqiOoAppId = configJson.optString("AndroidQiHooTN")
                    val type = configJson.optInt("defaultEngine")
                    val novelSortArr = configJson.optString("searchSelect")
                    val randonMoneys = configJson.optString("InvitationMoney")

                    val pid = configJson.optString("alimamaPid")
                    val adzoneid = configJson.optString("alimamaAdZoneId")
                    val appkey = configJson.optString("alimamaAppKey")
                    val zhuanqianjiqiao = configJson.optString("zhuanqianjiqiao")
                    val openSwitch = configJson.optInt("invOpen")
                    val wxlinken = configJson.optString("zhushouWX")
                    val levelmoneys = configJson.optString("AmountLevel")
                    val newusermoneys = configJson.optString("AmountNewUser")
                    val helper_type = configJson.optString("inviterole")
                    val TbShareUrl = configJson.optString("tbkShareUrl") //分享域名
                    val jd_url_regular = configJson.optString("jdZhengze")
                    val adIsOpen = configJson.optString("isAdOpen", "1")
                    val qb_ad_min= configJson.optString("miniTixian", "10")
                    val elme_id = configJson.optString("elmeID")//饿了吗官方id
                    val but_money = configJson.optString("buTieMoney")//购物补贴金额固定
                    val tkl_reg = configJson.optString("tklRegular")//淘口令正则
                    val single_ad_money = configJson.optString("SingleAdMoney")//单次广告逍遥币
                    val vip_des = configJson.optString("VIPdesc")//vip解锁说明
                    val hlper_domain = configJson.optString("InviteDomain")//助手域名
                    val hlper_amount = configJson.optString("HelperAmount")//助手微信加群资源领取所需逍遥币
                    val hlper_tlj = configJson.optString("TaoLiJin")//助手优惠券默认使用红包
                    val wx_helper_qr = configJson.optString("WeChatQunQrcode")//助手微信群二维码url
                    val newComerGuide = configJson.optString("NewComerGuide")//新用户引导
                    val union_type = configJson.optInt("UnionSearchType")
                    val def_type = configJson.optInt("DefaultSearchType")
                    val tkl_share_config = configJson.optString("tklShareConfig")//淘口令分享文案
                    // The share config is parsed immediately, before any of the AppPrefs writes
                    // below.
                    TKLParseUtils.parseShareInfo(tkl_share_config)
                    val tkl_det = configJson.optString("AliBcKitTypes")//商品详情需原格式获取
                    GoodsDetailManager.setCanShowBcDetailGoodsType(tkl_det)

                    //store
                    // 商品详情页搜索类型
                    AppPrefs.setLabelInt("key_def_searchtype", def_type)
                    AppPrefs.setLabelInt("key_union_searchtype", union_type)
                    // 新用户引导
                    AppPrefs.setLabelString("key_guidefreebuy_type", newComerGuide)
                    AppPrefs.addHelperMoney = hlper_amount
                    AppPrefs.setLabelString(AppPrefs.canShareDomainKey, hlper_domain)
                    AppPrefs.setLabelString("key_vip_desc", vip_des)
                    AppPrefs.setLabelString("key_tlj_default_money", hlper_tlj)
                    AppPrefs.setLabelString("key_wx_helper_qr", wx_helper_qr)
                    AppPrefs.setBaiduKey(baiduAppId)
                    AppPrefs.setAdmobKey(admobAppId)
                    AppPrefs.videoAdKey = pauseType
                    AppPrefs.sougouKey = sougouAppId
                    AppPrefs.setShenmaKey(shenmaAppId)
                    AppPrefs.set360Key(aqiOoAppId)
                    AppPrefs.setSearchEngine(type)
                    AppPrefs.novelSortJs = novelSortArr
                    AppPrefs.setRewardAmounts(randonMoneys)
                    AppPrefs.setAmountLevel(levelmoneys)
                    AppPrefs.setAmountNewUser(newusermoneys)
                    AppPrefs.setInviteRole(helper_type)
                    AppPrefs.setLabelValue("alimaPid", pid)
                    AppPrefs.setLabelValue("alimaAdzoneId", adzoneid)
                    AppPrefs.setLabelValue("alimaAppkey", appkey)
                    AppPrefs.setTbkShareUrl(TbShareUrl)
                    AppPrefs.goodsDetailPictureFrom = configJson.optString("DetailsImage")
                    AppPrefs.setLabelString("key_jd_url_regular", jd_url_regular)
                    AppPrefs.setLabelString("key_zhuanqianjiqiao", zhuanqianjiqiao)
                    AppPrefs.setLabelString("key_ad_is_open", adIsOpen)
                    AppPrefs.setLabelInt("key_switch_invite", openSwitch)
                    AppPrefs.setLabelString("key_helperwx", wxlinken)
                    AppPrefs.setLabelString("key_miniTixian", qb_ad_min)
                    AppPrefs.setLabelString("key_elemeid", elme_id)
                    AppPrefs.setLabelString("key_freebuy_butie", but_money)
                    AppPrefs.setLabelString("key_tbcode_reg", tkl_reg)
                    AppPrefs.setLabelString("key_single_ad_money", single_ad_money)
                    // A missing "invOpen" reads as 0, so it also posts InviteUnEnable.
                    if (openSwitch == 0)
                       RxBus.post(InviteStateEvent(RxEvent.InviteUnEnable))
                    else RxBus.post(InviteStateEvent(RxEvent.InviteEnable))
                } catch (e: JSONException) {
                    // Raised when the decrypted text is not a JSON object; invite is reported as
                    // disabled, and the reads and writes after the failing line are skipped.
                    RxBus.post(InviteStateEvent(RxEvent.InviteUnEnable))
                }
                // Set after the try block, so a reply that fails to parse still counts as ready
                // for the guide.
                guideReady = true
                dealFreeBuyGuide()
            }

            // A failed request leaves guideReady false, so the guide cannot fire until a later
            // successful call.
            override fun onError(status: String, onError: String) {
                RxBus.post(InviteStateEvent(RxEvent.InviteUnEnable))
                logD("getConfigParams","onError:${onError}")
            }

        })
    }

    /**
     * Gives the raw reply string to ckb, or "" on error, so callers must treat an empty string as
     * a failure.
     */
    class ConfigParamObserver(private val ckb: ConfigContract.ConfigParameCkb, dataType: Int) : CommonObserver(dataType) {

        override fun onSuccess(retString: String) {
            ckb.onConfigParam(retString)
        }

        override fun onError(status: String, msg: String) {
            ckb.onConfigParam("")
        }
    }

    /**
     * Clearing "key_update_adid" on success stops reportAdId from sending again; errors leave the
     * label set so the next call retries.
     */
    class AdIdReportObserver(dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            AppPrefs.setLabelFalse("key_update_adid")
        }

        override fun onError(status: String, msg: String) {}
    }

    /**
     * Clears "reportUmToken" only on success; errors leave it set.
     */
    class UmTokenObserver : CommonObserver() {
        override fun onSuccess(retString: String) {
            AppPrefs.setLabelFalse("reportUmToken")
        }

        override fun onError(status: String, msg: String) {}
    }

    /**
     * Compares the raw reply with the string cached by HomeMineServiceView and calls back only
     * when they differ. A reply identical to the cache triggers no callback at all. A reply that
     * is unparseable or has an empty list yields an empty list and leaves the cache unchanged.
     */
    class UserServiceObserver(private val callback: (t: List<Service>) -> Unit, dataType: Int) : CommonObserver(dataType) {

        override fun onSuccess(retString: String) {
            val userService: UserService? = GsonHolder.gson?.fromJson(retString, UserService::class.java)
            if (userService != null && !userService.userServiceList.isNullOrEmpty()) {

                // Compares whole strings, so any byte difference, even in field order, counts as a
                // change and rewrites the cache.
                if (retString != HomeMineServiceView.getDefaultServices()) {
                    logI("HomeMineServiceView", "getUserService onSuccess->数据和上次不一致，更新")
                    HomeMineServiceView.setDefaultServices(retString)
                    callback.invoke(userService.userServiceList)
                } else {
                    logI("HomeMineServiceView", "getUserService onSuccess->数据和上次一致， 不更新")
                }
            } else {
                callback.invoke(mutableListOf())
            }
        }

        /**
         * On error, the cached string is parsed instead; a missing or unparseable cache yields an
         * empty list.
         */
        override fun onError(status: String, msg: String) {
            logI("HomeMineServiceView", "getUserService error->$status||$msg")
            // 请求失败时使用上次缓存的数据
            val userService: UserService? = GsonHolder.gson?.fromJson(HomeMineServiceView.getDefaultServices(), UserService::class.java)
            if (userService == null) {
                callback.invoke(mutableListOf())
            } else {
                logI("HomeMineServiceView", "getUserService error->使用缓存")
                callback.invoke(userService.userServiceList)
            }
        }
    }

    /**
     * Copies a fixed set of keys from json into one map and stores it with a single setAdParams
     * call. Missing keys become "", because optString returns an empty string; the single local
     * variable is reused for each read.
     */
    private fun saveAdConfig(json: JSONObject) {
        val result = mutableMapOf<String, String>()
        var admobappid = json.optString("AdmobAppid")
        result["AdmobAppid"] = admobappid
        admobappid = json.optString("AdmobJili")
        result["AdmobJili"] = admobappid
        admobappid = json.optString("AdmobKaipingAdid")
        result.put("AdmobKaipingAdid", admobappid)

        //tencent
        admobappid = json.optString("GdtAppid")
        result["GdtAppid"] = admobappid
        admobappid = json.optString("GdtDakaAdid")
        result["GdtDakaAdid"] = admobappid
        admobappid = json.optString("GdtKaipingAdid")
        result["GdtKaipingAdid"] = admobappid
        admobappid = json.optString("GdtNewsAdid")
        result["GdtNewsAdid"] = admobappid
        admobappid = json.optString("GdtNewsBigPic")
        result["GdtNewsBigPic"] = admobappid
        admobappid = json.optString("GdtNewsMulPic")
        result["GdtNewsMulPic"] = admobappid

        admobappid = json.optString("Jili")
        result["Jili"] = admobappid
        admobappid = json.optString("NewsDaka")
        result["NewsDaka"] = admobappid
        admobappid = json.optString("NewsFrom")
        result["NewsFrom"] = admobappid

        //toutiao
        admobappid = json.optString("ToutiaoAppid")
        result["ToutiaoAppid"] = admobappid
        admobappid = json.optString("ToutiaoBigPic")
        result.put("ToutiaoBigPic", admobappid)
        admobappid = json.optString("ToutiaoDaKa")
        result.put("ToutiaoDaKa", admobappid)
        admobappid = json.optString("ToutiaoJili")
        result.put("ToutiaoJili", admobappid)
        admobappid = json.optString("ToutiaoKaipingAdid")
        result.put("ToutiaoKaipingAdid", admobappid)
        admobappid = json.optString("ToutiaoMulPic")
        result.put("ToutiaoMulPic", admobappid)
        admobappid = json.optString("ToutiaoVideo")
        result.put("ToutiaoVideo", admobappid)
        admobappid = json.optString("ToutiaonewsAdid")
        result.put("ToutiaonewsAdid", admobappid)

        admobappid = json.optString("admob")
        result.put("admob", admobappid)
        admobappid = json.optString("admobKaiping")
        result.put("admobKaiping", admobappid)
        admobappid = json.optString("gdtKaiping")
        result.put("gdtKaiping", admobappid)
        admobappid = json.optString("toutiaoKaiping")
        result.put("toutiaoKaiping", admobappid)

        admobappid = json.optString("GdtNewTopAdid")
        result.put("GdtNewTopAdid", admobappid)
        admobappid = json.optString("CsjNewTopAdid")
        result.put("CsjNewTopAdid", admobappid)
        admobappid = json.optString("GdtNewTopWeight")
        result.put("GdtNewTopWeight", admobappid)
        admobappid = json.optString("CsjNewTopWeight")
        result.put("CsjNewTopWeight", admobappid)

        admobappid = json.optString("ZhuliTouTiaoJili")
        result.put("ZhuliTouTiaoJili", admobappid)

        AppPrefs.setAdParams(result)
    }

    /**
     * buildSignedRequest yields (body, ts, sign), so the parts are reordered to getActivityHall's
     * (ts, sign, body), and act100Callback is left at its default.
     */
    fun  fetchActivitiesAlert() {
        val postModel = "https://app.server.example/plus/activity/ActivitiesAlert".buildSignedRequest()
        getActivityHall(postModel.second, postModel.third, postModel.first)
    }

    /**
     * queryOrderCount runs at once in both cases; isDelay postpones only applyUserInfo by 2000 ms.
     * The no-argument Handler uses the calling thread's Looper, so a delayed call must come from a
     * Looper thread.
     */
    fun handleUserInfo(userInfoBean: UserInfo, isDelay: Boolean = false) {
        OrderReportManager.queryOrderCount()
        if (isDelay) {
            Handler().postDelayed({ applyUserInfo(userInfoBean) }, 2000L)
        } else {
            applyUserInfo(userInfoBean)
        }
    }

    /**
     * While queryKey+userID is true, the user's red packet flag and member level are stored
     * silently and that label is cleared. On later calls, a level that changed or is null posts
     * DetailRefreshEvent and is saved. For example, stored 0 and server 2 posts the event and
     * stores 2. The helper red packet event fires only when the server reports true and the stored
     * flag is false. A server false never resets a stored true.
     */
    private fun applyUserInfo(userInfoBean: UserInfo) {
        if (AppPrefs.isLabelTrue(queryKey + userInfoBean.userID)) {
            AppPrefs.setRedPacketFlag(userInfoBean.userID.toString(), userInfoBean.isAddWxFriend)
            AppPrefs.setLabelInt(memberLevelKey + userInfoBean.userID, userInfoBean.memberLevel)
            AppPrefs.setLabelFalse(queryKey + userInfoBean.userID)
        } else {
            // The default of 0 means the first comparison for a user with no stored level posts
            // the event unless the server level is 0.
            val lastMemberLevel = AppPrefs.getLabelInt(memberLevelKey + userInfoBean.userID, 0)
            if (userInfoBean.memberLevel == null || lastMemberLevel != userInfoBean.memberLevel) {
                RxBus.post(DetailRefreshEvent(false, TriggerType.MEMBER_CHANGE))
                AppPrefs.setLabelInt(memberLevelKey + userInfoBean.userID, userInfoBean.memberLevel)
            }
            if (AppPrefs.isRedPacketFlag(userInfoBean.userID.toString()) != userInfoBean.isAddWxFriend) {
                if (userInfoBean.isAddWxFriend) {
                    //加助手红包
                    RxBus.post(UmNotifyCommentRedPacket(CommentRedPacketDialog.TipType.ADD_HELPER_ENTER, AppPrefs.addHelperMoney))
                    AppPrefs.setRedPacketFlag(userInfoBean.userID.toString(), true)
                }
            }
        }
    }

    /**
     * Returns until both guideReady and activityLoaded are set, then acts only when ZeroShop was
     * present. The step guide is chosen when the guide type is not "0", the first-show label is
     * true and the app was not just updated; otherwise the FREEBUY dialog event is posted. For
     * example, a guide type of "0" always leads to the dialog event. Both flags stay true once
     * set, so each later success of either request runs this again.
     */
    private fun dealFreeBuyGuide() {

        logI("guidefreebuy", "dealFreeBuyGuide:$guideReady==$activityLoaded==$zeroShopAvailable")
        if (!guideReady || !activityLoaded)
            return
        if (zeroShopAvailable) {
            if (AppPrefs.getLabelValue("key_guidefreebuy_type") != "0"
                    && AppPrefs.isLabelTrue(GuideFreebuy.KEY_SHOWGUIDE_FIRST)
                    && !SharkApp.instance.isAppUpdated()
            ) {
                GuideFreebuy.setShowStepGuide()
            } else {
                logI("guidefreebuy", "dealFreeBuyGuide:类型->${AppPrefs
                    .getLabelValue("key_guidefreebuy_type")}==\u7b2c\u4e00\u6b21\uff1a${
                    AppPrefs.isLabelTrue(GuideFreebuy.KEY_SHOWGUIDE_FIRST)}")
                RxBus.post(ShowGuideActDialogEvent(false, false, LaunchActType.FREEBUY))
            }
        }
    }
}
