/*
 * Stores app settings, per-category feed state, JSON caches and per-user flags in Android
 * SharedPreferences. Every accessor in this object passes spFileName, so it reads and writes one
 * private file; only clearPrefs takes a file name from the caller. Each public getter or setter
 * pairs a key, either a constant or one built from caller text, with a private put or get helper.
 * getPrefs opens the file, the put helpers write with apply(), and the get helpers return a
 * default when the key is absent and log instead of throwing. JSON entries go through the Gson
 * from GsonHolder, with HomeTabListType and WebAccountListType supplying the generic list types.
 * The tb code, the share URL and the two bag times are also kept in fields, so repeated reads skip
 * the preferences lookup.
 */
package com.torromex.manager

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.torromex.app.SharkApp
import com.torromex.data.WebAccountData
import com.torromex.db.bean.HomeTabBean
import com.torromex.db.bean.NewsRetBean
import com.torromex.ext.parseJsonToMap
import com.torromex.net.GsonHolder
import java.lang.reflect.Type
import java.util.UUID

/**
 * Singleton object whose state lives in the preferences file, apart from the few cache fields
 * below; instance and getInstance() both return the object itself.
 */
object AppPrefs {

    val instance: AppPrefs
        @JvmName("instanceValue") get() = this

    fun getInstance(): AppPrefs = this

    var loginToken: String
        @JvmName("loginTokenValue") get() = getLoginToken()
        @JvmName("loginTokenValue") set(value) = setLoginToken(value)

    var downloadNum: String
        @JvmName("downloadNumValue") get() = getDownloadNum()
        @JvmName("downloadNumValue") set(value) = setDownloadNum(value)

    var searchGoodsHistory: String
        @JvmName("searchGoodsHistoryValue") get() = getSearchGoodsHistory()
        @JvmName("searchGoodsHistoryValue") set(value) = setSearchGoodsHistory(value)

    var tbCode: String
        @JvmName("tbCodeValue") get() = getTbCode()
        @JvmName("tbCodeValue") set(value) = setTbCode(value)

    var saveBlockPath: String
        @JvmName("saveBlockPathValue") get() = getSaveBlockPath()
        @JvmName("saveBlockPathValue") set(value) = setSaveBlockPath(value)

    var addHelperMoney: String
        @JvmName("addHelperMoneyValue") get() = getAddHelperMoney()
        @JvmName("addHelperMoneyValue") set(value) = setAddHelperMoney(value)

    var webFontSizeLevel: Int
        @JvmName("webFontSizeLevelValue") get() = getWebFontSizeLevel()
        @JvmName("webFontSizeLevelValue") set(value) = setWebFontSizeLevel(value)

    var videoAdKey: Int
        @JvmName("videoAdKeyValue") get() = getVideoAdKey()
        @JvmName("videoAdKeyValue") set(value) = setVideoAdKey(value)

    var sougouKey: String
        @JvmName("sougouKeyValue") get() = getSougouKey()
        @JvmName("sougouKeyValue") set(value) = setSougouKey(value)

    var novelSortJs: String
        @JvmName("novelSortJsValue") get() = getNovelSortJs()
        @JvmName("novelSortJsValue") set(value) = setNovelSortJs(value)

    var goodsDetailPictureFrom: String
        @JvmName("goodsDetailPictureFromValue") get() = getGoodsDetailPictureFrom()
        @JvmName("goodsDetailPictureFromValue") set(value) = setGoodsDetailPictureFrom(value)

    var crashLog: String
        @JvmName("crashLogValue") get() = getCrashLog()
        @JvmName("crashLogValue") set(value) = setCrashLog(value)

    var isDownloadByMobile: Boolean
        @JvmName("isDownloadByMobileValue") get() = isDownloadByMobile()
        @JvmName("isDownloadByMobileValue") set(value) = setDownloadByMobile(value)

    /**
     * Returns the string stored under canShareDomainKey, or "" when nothing has been stored.
     */
    fun getShareDomain(): String = getLabelValue(canShareDomainKey)

    /**
     * Public key names in the same preferences file, which callers can use with the generic label
     * accessors such as getLabelValue, isLabelTrue or setLongByLabel.
     */
    const val unionSearchTypeKey = "key_union_searchtype"

    const val defSearchTypeKey = "key_def_searchtype"

    const val firstShowOpenNotifyKey = "key_first_show_open_notify"

    /**
     * Splash页面请求接口结果
     */
    const val splashResultKey = "splash_result"
    const val phoneStatePermissionKey = "key_permission_phone_state"

    /**
     * 权限缓存
     */
    const val photoPermissionKey = "key_photo_permission"
    const val calendarPermissionKey = "key_calendar_permission"

    const val deviceIdKey = "key_device_id"
    /**
     * 订单：待审核
     */
    const val orderWaitSeetimeKey = "key_order_wait_seetime"
    /**
     * 订单：已到账
     */
    const val orderAlreadySeetimeKey = "key_order_already_seetime"

    const val goodsTbkKey = "key_goods_tbk"

    /**
     * 赚钱技巧
     */
    const val zhuanqianjiqiaoKey = "key_zhuanqianjiqiao"

    /**
     * 根据域名来判断当前是否是京东商品
     */
    const val jdUrlRegularKey = "key_jd_url_regular"

    /**
     * 徒弟数目
     */
    const val friendsCountKey = "key_friendsCount"

    const val switchInviteKey = "key_switch_invite"

    /**
     * 同步赚钱页面点击顺序
     */
    const val rebateActivityClickKey = "kye_rebateactivity_click"
    /**
     * 是否显示红包圈好评
     */
    const val showGoodReputationKey = "key_show_good_reputation"
    /**
     * 在线获取广告是否打开
     */
    const val adIsOpenKey = "key_ad_is_open"
    /**
     * 在线本地存储红包圈信息
     */
    const val rebateCircleCacheKey = "key_rebatecircle_cache"

    const val helperWxKey = "key_helperwx"

    const val miniTixianKey = "key_miniTixian"
    const val elemeIdKey = "key_elemeid"
    /**
     * 免单
     */
    const val freebuyButieKey = "key_freebuy_butie"

    const val tbcodeRegKey = "key_tbcode_reg"

    const val showGuideKey = "key_show_guide"

    const val showGuideVideoKey = "key_show_guide_video"

    const val singleNewsMoneyKey = "key_single_ad_money"

    const val userNickAvatarKey = "key_user_nick_avatar"

    const val vipDescKey = "key_vip_desc"

    const val canShareDomainKey = "key_can_share_domain"

    const val cacheFansDataKey = "Key_cache_fansData"

    const val cacheFansOfFansDataKey = "key_cache_fansoffansdata"

    const val lastQueryTimeKey = "LASTQUERYTIME"

    const val tljDefaultMoneyKey = "key_tlj_default_money"

    const val wxHelperQrKey = "key_wx_helper_qr"

    const val guideFreebuyTypeKey = "key_guidefreebuy_type"

    const val updateAdIdKey = "key_update_adid"

    /**
     * Looks up the preferences through SharkApp.instance on every call, so the application
     * instance must exist before any accessor runs; an empty spName falls back to the main file.
     */
    private fun getPrefs(spName: String): SharedPreferences {
        return SharkApp.instance.getSharedPreferences(if (TextUtils.isEmpty(spName))
            spFileName
        else
            spName, Context.MODE_PRIVATE)
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after a put in the same process already sees the new value.
     */
    private fun putString(spName: String, key: String, value: String) {
        val editor = getPrefs(spName).edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun putBoolean(spName: String, key: String, value: Boolean) {
        val editor = getPrefs(spName).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun putInt(spName: String, key: String, value: Int) {
        val editor = getPrefs(spName).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun putLong(spName: String, key: String, value: Long) {
        val editor = getPrefs(spName).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * Removes every key in the named file; with an empty name that means the main file, which also
     * drops the uuid and login token, so the next getUuid() creates a new id.
     */
    fun clearPrefs(spName: String) {
        val editor = getPrefs(spName).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * When the key holds a value of another type, SharedPreferences throws ClassCastException; the
     * catch logs it and returns default instead.
     */
    private fun getString(spName: String, key: String, default: String = ""): String {
        var value = default
        try {
            value = getPrefs(spName).getString(key, default).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }


    /**
     * Returns 0 when the key is absent or the read throws.
     */
    private fun getInt(spName: String, key: String): Int {
        var value = 0
        try {
            value = getPrefs(spName).getInt(key, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Returns defaultValue when the key is absent; callers rely on this for the non-zero defaults
     * such as -1, 2 and the interval values.
     */
    private fun getIntOrDefault(spName: String, key: String, defaultValue: Int): Int {
        var value = 0
        try {
            value = getPrefs(spName).getInt(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Name of the single preferences file that every accessor here passes to getPrefs.
     */
    private const val spFileName = "sharkBrowser"
    private const val saveBlockPathKey = "saveBlockPath"
    private const val uuidKey = "uuid"
    private const val userAgentKey = "userAgent"
    private const val nightModeOnKey = "nightModeOn"
    private const val graphFreeModeOnKey = "graphfreemodeOn"
    private const val downloadNotifyShowKey = "downloadNotifyShow"
    private const val baiduKeyName = "baiduKey"
    private const val sougouKeyName = "sougouKey"
    private const val shenmaKeyName = "shenmaKey"
    private const val key360Name = "360key"
    private const val admobKeyName = "admobKey"
    private const val videoAdKeyName = "videoAdKey"
    private const val searchEngineKey = "searchEngine"
    private const val umengMarkStateKey = "umengMarkState"
    private const val novelSortJsKey = "novelSortJsString"
    private const val addHelperMoneyKey = "KEY_ADD_HELPER_MONEY"
    private const val cachedHomeTabsKey = "cachedHomeTabsData"
    private const val webAccountHostKey = "webAccountHost"
    private const val webFontSizeLevelKey = "webFontSizeLevel"
    private const val crashLogKey = "crashLog"
    private const val jgUserIdKey = "jguserid"

    private const val openPrivacyKey = "keyopenpri"
    private const val downloadByMobileKey = "keydownloadbymobile"
    private const val downloadNumKey = "keydownloadnum"

    private const val locationCityKey = "locationcity"
    private const val locationLatKey = "locationlat"

    private const val notifyOpenPermissionKey = "notifyopenpermission"

    private const val loginTokenKey = "nekotresuybnigol"

    private const val haoduanRegKey = "keyhaoduanreg"

    private const val lotteryKey = "keylottery"

    private const val taskNewsLocationKey = "keytasknewslocation"
    private const val taskNovelLocationKey = "keytasknovellocation"
    private const val taskFilmLocationKey = "keytaskfilmlocation"

    private const val amountNewUserKey = "key_amount_newuser"
    private const val amountLevelKey = "key_amountlevel"
    private const val showToRegDialogKey = "showtoregdialog"
    private const val showUserAgreementDialogKey = "showuseragreementdialog"
    private const val taobaoAccessTokenKey = "taobaoaccesstoken"
    private const val tbAccessTokenExpireTimeKey = "key_tb_accesstoken_expire_time"
    private const val tbAccessTokenGetTimeKey = "key_tb_accesstoken_get_time"
    private const val lastTotalCommissionKey = "key_last_total_commission"
    private const val goodsDetailPictureFromKey = "key_goods_defail_picture_from"
    private const val showDialogFromMineKey = "key_show_dialog_from_mine"
    private const val refreshNewsListKey = "key_refresh_news_list"
    private const val readingSurplusTimeKey = "key_reading_suprpuls_time"

    // in-memory copies of the last user's bag times, reloaded when the user changes
    private var cachedInviteUserId = ""
    private var cachedCoupleUserId = ""
    /**
     * Starts at 61 * 1000 = 61000, the same fallback getBagTime uses when nothing is stored for a
     * user.
     */
    private var inviteBagTime = 61 * 1000L
    private var coupleBagTime = (61 * 1000L)
    /**
     * The type strings are part of the storage key: readingSurplusTimeKey + bagType + userId, so
     * user "42" with type "invite" is stored under "key_reading_suprpuls_timeinvite42".
     */
    private val inviteBagType = "invite"
    private val coupleBagType = "couple"

    private const val migrateDownloadFileKey = "KEY_MIGRATEDOWNLOADFILE"

    private const val adParamsKey = "KEY_AD_PARAMS"

    private const val rewardAmountKey = "key_reward_amount"

    private const val inviteRoleKey = "key_invite_role"

    private const val searchGoodsHistoryKey = "key_search_goods_history"
    private const val searchGoodsHotKey = "key_search_goods_hot_search"

    private var cachedTbCode = ""
    private const val tbCodeKey = "tb_code_key"

    private var cachedShareUrl = ""
    private const val tbkShareUrlKey = "tbk_share_url_key"

    fun getInviteBagType(): String {
        return inviteBagType
    }

    fun getCoupleBagType(): String {
        return coupleBagType
    }

    /**
     * Blank user ids and unknown bag types return 0 without any read. For a known type, the
     * preferences are only read when userId differs from the cached id for that type; otherwise
     * the field is returned. Example: get("42", invite) reads the stored value, or 61000 if none
     * exists, and caches it; a second get("42", invite) returns the field; get("7", invite)
     * reloads.
     */
    fun getBagTime(userId: String, bagType: String): Long {
        if (userId.isBlank()) {
            return 0
        }
        if (bagType == inviteBagType) {
            if (cachedInviteUserId != userId) {
                cachedInviteUserId = userId
                inviteBagTime = getLongOrDefault(spFileName, readingSurplusTimeKey + bagType + userId, 61 * 1000L)
            }
            return inviteBagTime
        } else if (bagType == coupleBagType) {
            if (cachedCoupleUserId != userId) {
                cachedCoupleUserId = userId
                coupleBagTime = getLongOrDefault(spFileName, readingSurplusTimeKey + bagType + userId, 61 * 1000L)
            }
            return coupleBagTime
        }
        return 0L
    }

    /**
     * A blank user id writes nothing and only resets both cached ids, so the next getBagTime
     * reloads from disk. For a known type the field and the disk are updated together, which keeps
     * the cache consistent with what getBagTime would read; unknown types are ignored.
     */
    fun setBagTime(userId: String, time: Long, bagType: String) {
        if (userId.isBlank()) {
            cachedInviteUserId = ""
            cachedCoupleUserId = ""
            return
        }
        if (bagType == inviteBagType) {
            cachedInviteUserId = userId
            inviteBagTime = time
            putLong(spFileName, readingSurplusTimeKey + bagType + userId, time)
        } else if (bagType == coupleBagType) {
            cachedCoupleUserId = userId
            coupleBagTime = time
            putLong(spFileName, readingSurplusTimeKey + bagType + userId, time)
        }

    }

    private fun getLongOrDefault(spName: String, key: String, defaultValue: Long): Long {
        var value = 0L
        try {
            value = getPrefs(spName).getLong(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Returns default (false unless given) when the key is absent; several callers below pass
     * true, which makes an unset flag read as on.
     */
    private fun getBooleanOrDefault(spName: String, key: String, default: Boolean = false): Boolean {
        var value: Boolean = false
        try {
            value = getPrefs(spName).getBoolean(key, default)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * Generates a random UUID on the first call and persists it, so later calls and later launches
     * return the same id until the file is cleared.
     */
    fun getUuid(): String {
        if (getString(spFileName, uuidKey).isEmpty()) {
            setUuid(UUID.randomUUID().toString())
        }
        return getString(spFileName, uuidKey)
    }

    private fun setUuid(value: String) {
        putString(spFileName, uuidKey, value)
    }

    /**
     * The category methods build keys by appending a fixed suffix to cateName, for example "news"
     * becomes "newstime" or "newspullindex". These keys share the file with every other key, so a
     * category name plus its suffix must not collide with another key.
     */
    public fun setCateTime(cateName: String, time: Long) {
        putLong(spFileName, cateName + "time", time)
    }

    public fun getCateTime(cateName: String, defValue: Long = 0L): Long {
        return getLongOrDefault(spFileName, cateName + "time", defValue)
    }

    public fun setCateStartKey(cateName: String, key: String) {
        putString(spFileName, cateName + "startandnewkey", key)
    }

    public fun getCateStartKey(cateName: String): String {
        return getString(spFileName, cateName + "startandnewkey")
    }

    public fun setCatePullIndex(cateName: String, wci: Int) {
        putInt(spFileName, cateName + "pullindex", wci)
    }

    /**
     * Defaults: -1 for the pull index, 2 for the load-more index and 0 for idx, returned when
     * nothing has been stored for that category.
     */
    public fun getCatePullIndex(cateName: String): Int {
        return getIntOrDefault(spFileName, cateName + "pullindex", -1)
    }

    public fun setCateLoadMoreIndex(cateName: String, wci: Int) {
        putInt(spFileName, cateName + "loadmoreindex", wci)
    }

    public fun getCateLoadMoreIndex(cateName: String): Int {
        return getIntOrDefault(spFileName, cateName + "loadmoreindex", 2)
    }

    public fun setCateIdx(cateName: String, wci: Int) {
        putInt(spFileName, cateName + "idx", wci)
    }

    public fun getCateIdx(cateName: String): Int {
        return getIntOrDefault(spFileName, cateName + "idx", 0)
    }

    public fun setCatePassback(cateName: String, passback: String) {
        putString(spFileName, cateName + "passback", passback)
    }

    public fun getCatePassback(cateName: String): String {
        return getString(spFileName, cateName + "passback")
    }

    /**
     * The stored key is spelled "intervel"; changing the spelling would make values already saved
     * unreachable.
     */
    public fun setCateInterval(cateName: String, interval: Int) {
        putInt(spFileName, cateName + "intervel", interval)
    }

    /**
     * Default 20 * 60 * 1000 = 1200000, which is twenty minutes if read as milliseconds; the full
     * interval below defaults to 3600000.
     */
    public fun getCateInterval(cateName: String): Int {
        return getIntOrDefault(spFileName, cateName + "intervel", 20 * 60 * 1000)
    }

    public fun setCateFullInterval(cateName: String, interval: Int) {
        putInt(spFileName, cateName + "fullintervel", interval)
    }

    public fun getCateFullInterval(cateName: String): Int {
        return getIntOrDefault(spFileName, cateName + "fullintervel", 60 * 60 * 1000)
    }

    fun setUserAgent(ua: String) {
        putString(spFileName, userAgentKey, ua)
    }

    /**
     * An empty stored value, whether never set or set to "", yields the fixed Android user-agent
     * string.
     */
    fun getUserAgent(): String {
        return if (getString(spFileName, userAgentKey).isEmpty()) {
            "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"
        } else {
            getString(spFileName, userAgentKey)
        }

    }

    /**
     * Compares the current user agent exactly with four fixed strings. Any stored custom value
     * returns "", and when nothing is stored the default from getUserAgent maps to "Android".
     */
    fun getPlatformName(): String {

        return when (getUserAgent()) {
            "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10" -> "ipad"
            "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25" -> "iphone"
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36" ->
                "pc"
            "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version" -> "Android"
            else -> ""
        }
    }

    fun setNightModeOn(nightMode: Boolean) {
        putBoolean(spFileName, nightModeOnKey, nightMode)
    }

    /**
     * The property and the function below read the same flag, default false; the getter is renamed
     * for the JVM so it does not clash with fun isGraphFreeModeOn().
     */
    @get:JvmName("isGraphFreeModeOnValue")
    val isGraphFreeModeOn: Boolean
        get() = getBooleanOrDefault(spFileName, graphFreeModeOnKey, false)

    fun isGraphFreeModeOn(): Boolean = isGraphFreeModeOn

    fun setGraphFreeModeOn(graphMode: Boolean) {
        putBoolean(spFileName, graphFreeModeOnKey, graphMode)
    }

    fun isDownloadNotifyShow(): Boolean {
        return getBooleanOrDefault(spFileName, downloadNotifyShowKey, false)
    }

    fun setDownloadNotifyShow(downloadShow: Boolean) {
        putBoolean(spFileName, downloadNotifyShowKey, downloadShow)
    }

    fun getBaiduKey(): String {
        return getString(spFileName, baiduKeyName)
    }

    fun setBaiduKey(key: String) {
        putString(spFileName, baiduKeyName, key)
    }

    fun getHaoduanReg(): String {
        return getString(spFileName, haoduanRegKey)
    }

    fun setHaoduanReg(key: String) {
        putString(spFileName, haoduanRegKey, key)
    }


    fun getSougouKey(): String {
        return getString(spFileName, sougouKeyName)
    }

    fun setSougouKey(key: String) {
        putString(spFileName, sougouKeyName, key)
    }

    fun getShenmaKey(): String {
        return getString(spFileName, shenmaKeyName)
    }

    fun setShenmaKey(key: String) {
        putString(spFileName, shenmaKeyName, key)
    }

    fun get360Key(): String {
        return getString(spFileName, key360Name)
    }

    fun set360Key(key: String) {
        putString(spFileName, key360Name, key)
    }

    fun getAdmobKey(): String {
        return getString(spFileName, admobKeyName)
    }

    fun setAdmobKey(key: String) {
        putString(spFileName, admobKeyName, key)
    }

    /**
     * The int getters in this group return 0 when the key was never set.
     */
    fun getVideoAdKey(): Int {
        return getInt(spFileName, videoAdKeyName)
    }

    fun setVideoAdKey(key: Int) {
        putInt(spFileName, videoAdKeyName, key)
    }

    fun getSearchEngine(): Int {
        return getInt(spFileName, searchEngineKey)
    }

    fun setSearchEngine(index: Int) {
        putInt(spFileName, searchEngineKey, index)
    }

    fun getUmengMarkState(): Int {
        return getInt(spFileName, umengMarkStateKey)
    }

    fun setUmengMarkState(state: Int) {
        putInt(spFileName, umengMarkStateKey, state)
    }

    /**
     * Returns an empty list when nothing is cached. The TypeToken subclass keeps the element type
     * HomeTabBean so Gson builds real beans. On malformed JSON the stored string is wiped, so the
     * bad data is not parsed again.
     */
    fun getCachedHomeTabs(): List<HomeTabBean> {
        val dataStr = getString(spFileName, cachedHomeTabsKey, "")
        if (dataStr.isEmpty()) {
            return ArrayList()
        }
        return try {
            val type: Type = HomeTabListType().type
            GsonHolder.getGson()?.fromJson<List<HomeTabBean>>(dataStr, type) as List<HomeTabBean>
        } catch (e: JsonSyntaxException) {
            setCachedHomeTabs("")
            ArrayList()
        }
    }

    /**
     * Takes raw JSON, which should be a HomeTabBean array; "" clears the cache.
     */
    fun setCachedHomeTabs(string: String) {
        putString(spFileName, cachedHomeTabsKey, string)
    }

    /**
     * The category id itself is the key, with no prefix; ad data for the same id uses the "ad"
     * prefix, so both can be stored side by side.
     */
    fun setCachedCateData(string: String, cateid: String) {
        putString(spFileName, cateid, string)
    }

    /**
     * Returns null when nothing is cached, and also clears the entry and returns null when the
     * stored JSON does not parse as NewsRetBean.
     */
    fun getCachedNewsRet(cateid: String): NewsRetBean? {
        val dataStr = getString(spFileName, cateid, "")
        if (dataStr.isEmpty()) {
            return null
        }
        return try {
            GsonHolder.getGson()?.fromJson(dataStr, NewsRetBean::class.java) as NewsRetBean
        } catch (e: JsonSyntaxException) {
            setCachedCateData("", cateid)
            null
        }
    }

    fun setCachedAdData(string: String, cateid: String) {
        putString(spFileName, "ad" + cateid, string)
    }

    fun getCachedAdData(cateid: String): NewsRetBean? {
        val dataStr = getString(spFileName, "ad" + cateid, "")
        if (dataStr.isEmpty()) {
            return null
        }
        return try {
            GsonHolder.getGson()?.fromJson(dataStr, NewsRetBean::class.java) as NewsRetBean
        } catch (e: JsonSyntaxException) {
            setCachedAdData("", cateid)
            null
        }
    }

    fun getCrashLog(): String {
        return getString(spFileName, crashLogKey, "")
    }

    fun setCrashLog(log: String) {
        putString(spFileName, crashLogKey, log)
    }

    /**
     * The host string is used directly as the preference key. An empty host or an unset key gives
     * an empty list. Malformed JSON also gives an empty list, but here the stored value is left in
     * place.
     */
    fun getWebAccounts(host: String): List<WebAccountData> {
        if (host.isEmpty()) {
            return emptyList()
        }
        val dataStr = getString(spFileName, host, "")
        if (dataStr.isEmpty()) {
            return emptyList()
        }
        return try {
            val type = WebAccountListType().type
            GsonHolder.getGson()?.fromJson<List<WebAccountData>>(dataStr, type) as List<WebAccountData>
        } catch (e: JsonSyntaxException) {
            emptyList()
        }
    }

    /**
     * Ignores the call unless host, account and password are all non-empty. The host is registered
     * first so syncWebAccounts can find it. Any existing entry with the same account is removed
     * before the new one is inserted at index 0, so the list is newest first with one entry per
     * account. Example: [b, a] plus a new a gives [a', b].
     */
    fun addWebAccount(host: String, account: String, pwd: String) {
        if (host.isNotEmpty() && account.isNotEmpty() && pwd.isNotEmpty()) {
            addWebAccountHost(host)
            val newData = WebAccountData(account, pwd)
            val accounts = getWebAccounts(host).toMutableList()
            accounts.removeAll { it.account == account }
            accounts.add(0, newData)
            putString(spFileName, host, GsonHolder.getGson()!!.toJson(accounts))
        }
    }

    /**
     * Walks every host registered through addWebAccountHost and puts an entry with empty account
     * and password at the front of its list, after removing any earlier empty-account entry, so
     * each host keeps at most one such entry.
     */
    fun syncWebAccounts() {
        val webHostList = getWebAccountHost()
        if (webHostList.isEmpty()) {
            return
        }
        for (host in webHostList.split(",")) {
            val newData = WebAccountData("", "")
            val accounts = getWebAccounts(host).toMutableList()
            accounts.removeAll { it.account == newData.account }
            accounts.add(0, newData)
            putString(spFileName, host, GsonHolder.getGson()!!.toJson(accounts))
        }
    }

    fun getWebAccountHost(): String {
        return getString(spFileName, webAccountHostKey, "")
    }

    /**
     * Hosts are kept as one comma-joined string, for example "a.com" and then "a.com,b.com"; a
     * host that is already listed is skipped. An empty list splits to [""], so the first non-empty
     * host is always added.
     */
    fun addWebAccountHost(host: String) {
        val webHostList = getWebAccountHost()
        if (webHostList.split(",").contains(host)) return
        putString(spFileName, webAccountHostKey, if (webHostList.isEmpty()) host else "$webHostList,$host")
    }

    /**
     * 设置红包标志
     */
    fun setRedPacketFlag(flag: String, value: Boolean) {
        // The key is "getredpacket" followed by the flag, and a flag that was never set reads as
        // false.
        putBoolean(spFileName, "getredpacket" + flag, value)
    }

    /**
     * 判断此红包标志是否存在
     */
    fun isRedPacketFlag(flag: String): Boolean {
        return getBooleanOrDefault(spFileName, "getredpacket" + flag)
    }

    /**
     * Defaults to level 2 when nothing has been stored.
     */
    fun getWebFontSizeLevel(): Int {
        return getIntOrDefault(spFileName, webFontSizeLevelKey, 2)
    }

    fun setWebFontSizeLevel(level: Int) {
        putInt(spFileName, webFontSizeLevelKey, level)
    }

    fun setJgUserId(string: String) {
        putString(spFileName, jgUserIdKey, string)
    }

    fun getJgUserId(): String {
        return getString(spFileName, jgUserIdKey, "")
    }

    /**
     * 是否开启隐私模式
     */
    fun isOpenPrivacy(): Boolean {
        return getBooleanOrDefault(spFileName, openPrivacyKey, false)
    }

    fun setOpenPrivacy(open: Boolean) {
        putBoolean(spFileName, openPrivacyKey, open)
    }

    /**
     * 是否数据网络下载
     */
    fun isDownloadByMobile(): Boolean {
        // Defaults to true, so downloads over mobile data are allowed until set otherwise.
        return getBooleanOrDefault(spFileName, downloadByMobileKey, true)
    }

    fun setDownloadByMobile(on: Boolean) {
        putBoolean(spFileName, downloadByMobileKey, on)
    }

    /**
     * 同时下载任务数目
     */
    fun setDownloadNum(num: String) {
        putString(spFileName, downloadNumKey, num)
    }

    /**
     * The count is stored as a string, and an empty value returns "3".
     */
    fun getDownloadNum(): String {
        return if (getString(spFileName, downloadNumKey, "").isEmpty()) {
            "3"
        } else getString(spFileName, downloadNumKey, "")

    }

    /**
     * 设置存储块路径
     */
    fun setSaveBlockPath(path: String) {
        putString(spFileName, saveBlockPathKey, path)
    }

    /**
     * 保存块目录
     */
    fun getSaveBlockPath(): String {
        return getString(spFileName, saveBlockPathKey, "")
    }

    fun setNovelSortJs(js: String) {
        putString(spFileName, novelSortJsKey, js)
    }

    fun getNovelSortJs(): String {
        return getString(spFileName, novelSortJsKey, "")
    }

    fun setMigrateDownloadFile(value: Boolean) {
        putBoolean(spFileName, migrateDownloadFileKey, value)
    }

    fun getLocationCity(): String {
        return getString(spFileName, locationCityKey, "")
    }

    fun setLocationCity(city: String) {
        putString(spFileName, locationCityKey, city)
    }

    fun getLocationLat(): String {
        return getString(spFileName, locationLatKey, "")
    }

    fun setLocationLat(lat: String) {
        putString(spFileName, locationLatKey, lat)
    }

    /**
     * Together with clearFlag, and likewise isLabelTrue with setLabelFalse, this forms a one-way
     * flag: any name reads true until it is cleared once, after which it stays false unless
     * written true under that same key.
     */
    fun getBooleanByName(name: String): Boolean {
        return getBooleanOrDefault(spFileName, name, true)
    }

    fun clearFlag(name: String) {
        putBoolean(spFileName, name, false)
    }

    fun isNotifyOpenPermission(): Boolean {
        return getBooleanOrDefault(spFileName, notifyOpenPermissionKey, true)
    }

    fun setNotifyOpenPermission(on: Boolean) {
        putBoolean(spFileName, notifyOpenPermissionKey, on)
    }

    fun isLotteryOn(): Boolean {
        return getBooleanOrDefault(spFileName, lotteryKey, false)
    }

    fun setLotteryOn(on: Boolean) {
        putBoolean(spFileName, lotteryKey, on)
    }

    fun getLoginToken(): String {
        return getString(spFileName, loginTokenKey, "")
    }

    fun setLoginToken(token: String) {
        putString(spFileName, loginTokenKey, token)
    }

    fun isLabelTrue(lable: String): Boolean {
        return getBooleanOrDefault(spFileName, lable, true)
    }

    fun setLabelFalse(lable: String) {
        putBoolean(spFileName, lable, false)
    }

    /**
     * An empty user id returns false without a read, but the setter has no such check and will
     * write under the bare "RewardGuideValue-" key; the red-package pair below behaves the same
     * way.
     */
    fun isRewardGuideShown(userId: String): Boolean {
        if (userId.isEmpty()) return false
        val key = "RewardGuideValue-" + userId
        return getBooleanOrDefault(spFileName, key, false)
    }

    fun setRewardGuideShown(userId: String, shown: Boolean) {
        val key = "RewardGuideValue-" + userId
        putBoolean(spFileName, key, shown)
    }

    fun isRedPackageNeeded(userId: String): Boolean {
        if (userId.isEmpty()) return false
        val key = "IsNeedShowRedpackage-" + userId
        return getBooleanOrDefault(spFileName, key, false)
    }

    fun setRedPackageNeeded(userId: String, needed: Boolean) {
        val key = "IsNeedShowRedpackage-" + userId
        putBoolean(spFileName, key, needed)
    }

    fun setLongByLabel(lable: String, value: Long) {
        putLong(spFileName, lable, value)
    }

    fun getLongByLabel(lable: String): Long {
        return getLongOrDefault(spFileName, lable, 0L)
    }

    /**
     * The stored JSON, or "" when unset, goes to the parseJsonToMap extension, and its nullable
     * result is returned as is.
     */
    fun getAdParams(): Map<String, String>? {
        val dataStr = getString(spFileName, adParamsKey, "")
        return dataStr.parseJsonToMap()
    }

    fun setAdParams(adParams: Map<String, String>) {
        putString(spFileName, adParamsKey, GsonHolder.getGson()!!.toJson(adParams))
    }

    /**
     * Amounts are stored pipe-separated; with nothing stored the result is ["1", "2", "3"].
     */
    fun getRewardAmounts(): List<String> {
        return getString(spFileName, rewardAmountKey, "1|2|3").split("|")
    }

    /**
     * Only strings with at least three parts are stored: "5|10" is dropped and "5|10|20" is saved.
     * An empty string splits to one part and is dropped.
     */
    fun setRewardAmounts(rewardA: String) {
        if (rewardA.split("|").size >= 3) {
            putString(spFileName, rewardAmountKey, rewardA)
        }
    }

    fun getInviteRole(): String {
        return getString(spFileName, inviteRoleKey, "")
    }

    fun setInviteRole(role: String) {
        putString(spFileName, inviteRoleKey, role)
    }
    /**
     * Defaults to "[]", an empty JSON array, so callers can parse it without checking for empty
     * input.
     */
    fun getSearchGoodsHistory(): String {
        return getString(spFileName, searchGoodsHistoryKey, "[]")
    }

    fun setSearchGoodsHistory(hisory: String) {
        putString(spFileName, searchGoodsHistoryKey, hisory)
    }

    fun getSearchGoodsHot(): Int {
        return getIntOrDefault(spFileName, searchGoodsHotKey, 1)
    }

    fun setSearchGoodsHot(value: Int) {
        putInt(spFileName, searchGoodsHotKey, value)
    }

    /**
     * Task indices 0, 1 and 2 select their own keys, and any other index shares the key of index
     * 0. The value is "lat_lng", so "31.2_121.5" becomes Pair(31.2f, 121.5f). A value without "_"
     * throws on svalueArr[1] and a non-numeric part throws NumberFormatException; the catch turns
     * both into null.
     */
    fun getLocationPair(taskIndex: Int): Pair<Float, Float>? {
        try {
            val key = when (taskIndex) {
                0 -> taskNewsLocationKey
                1 -> taskNovelLocationKey
                2 -> taskFilmLocationKey
                else -> taskNewsLocationKey
            }
            val svalue = getString(spFileName, key, "")
            if (svalue.isBlank()) return null
            val svalueArr = svalue.split("_")
            if (svalueArr[0].isBlank() || svalueArr[1].isBlank()) return null
            val lat = svalueArr[0].toFloat()
            val lng = svalueArr[1].toFloat()
            return Pair(lat, lng)
        } catch (e: Exception) {
            return null
        }
    }

    fun setLocationPair(taskIndex: Int, lat: Float, lng: Float) {
        val key = when (taskIndex) {
            0 -> taskNewsLocationKey
            1 -> taskNovelLocationKey
            2 -> taskFilmLocationKey
            else -> taskNewsLocationKey
        }
        // Float.toString is used for each part, and String.toFloat in getLocationPair parses that
        // form back, including exponent notation.
        putString(spFileName, key, "${lat}_${lng}")
    }

    fun isUserAgreementShown(): Boolean {
        return getBooleanOrDefault(spFileName, showUserAgreementDialogKey, false)
    }

    fun setUserAgreementShown(shown: Boolean) {
        putBoolean(spFileName, showUserAgreementDialogKey, shown)
    }

    fun isRegDialogShown(): Boolean {
        return getBooleanOrDefault(spFileName, showToRegDialogKey, false)
    }

    fun setRegDialogShown(shown: Boolean) {
        putBoolean(spFileName, showToRegDialogKey, shown)
    }

    fun setAmountLevel(level: String) {
        putString(spFileName, amountLevelKey, level)
    }

    fun getAmountLevel(): String {
        return getString(spFileName, amountLevelKey, "")
    }

    fun setAmountNewUser(amount: String) {
        putString(spFileName, amountNewUserKey, amount)
    }

    fun getAmountNewUser(): String {
        return getString(spFileName, amountNewUserKey, "")
    }

    /**
     * With nothing stored, the default "---" is cached; because it is not blank, later calls keep
     * returning the field and do not re-read the disk.
     */
    fun getTbCode(): String {
        if (cachedTbCode.isBlank()) {
            cachedTbCode = getString(spFileName, tbCodeKey, "---")
        }
        return cachedTbCode
    }

    /**
     * Null or blank codes are ignored, so the stored code can be replaced through this setter but
     * never cleared.
     */
    fun setTbCode(tbCode: String?) {
        if (tbCode.isNullOrBlank()) return
        cachedTbCode = tbCode!!
        putString(spFileName, tbCodeKey, cachedTbCode)
    }

    /**
     * Blank URLs are ignored. The getter caches only a non-blank value, so it reads the disk again
     * on each call until a URL exists.
     */
    fun setTbkShareUrl(url: String) {
        if (url.isNullOrBlank()) return
        cachedShareUrl = url
        putString(spFileName, tbkShareUrlKey, cachedShareUrl)
    }

    fun getTbkShareUrl(): String {
        if (cachedShareUrl.isBlank()) {
            cachedShareUrl = getString(spFileName, tbkShareUrlKey, "")
        }
        return cachedShareUrl
    }

    /**
     * Always returns false.
     */
    fun isFeatureOff() = false

    fun setTbAccessToken(token: String) {
        putString(spFileName, taobaoAccessTokenKey, token)
    }

    fun getTbAccessToken(): String {
        return getString(spFileName, taobaoAccessTokenKey, "")
    }

    fun setTbAccessTokenExpire(time: Long) {
        putLong(spFileName, tbAccessTokenExpireTimeKey, time)
    }

    /**
     * Both token times default to 0 when they were never stored.
     */
    fun getTbAccessTokenExpire(): Long {
        return getLongOrDefault(spFileName, tbAccessTokenExpireTimeKey, 0)
    }

    fun setTbAccessTokenGet(time: Long) {
        putLong(spFileName, tbAccessTokenGetTimeKey, time)
    }

    fun getTbAccessTokenGet(): Long {
        return getLongOrDefault(spFileName, tbAccessTokenGetTimeKey, 0)
    }

    fun setLastTotalCommission(totalCommission: String) {
        putString(spFileName, lastTotalCommissionKey, totalCommission)
    }

    fun getLastTotalCommission(): String {
        return getString(spFileName, lastTotalCommissionKey, "")
    }

    fun setGoodsDetailPictureFrom(from: String) {
        putString(spFileName, goodsDetailPictureFromKey, from)
    }

    fun getGoodsDetailPictureFrom(): String {
        // Defaults to "1" when unset.
        return getString(spFileName, goodsDetailPictureFromKey, "1")
    }

    fun setShowDialogFromMine(value: Int) {
        AppPrefs.putInt(spFileName, showDialogFromMineKey, value)
    }

    fun getShowDialogFromMine(): Int {
        // Defaults to -1 when unset, so callers can tell "never stored" from stored values of zero
        // or more.
        return getIntOrDefault(spFileName, showDialogFromMineKey, -1)
    }

    fun setLabelInt(lable: String, value: Int) {
        putInt(spFileName, lable, value)
    }

    fun getLabelInt(lable: String, default: Int): Int {
        return getIntOrDefault(spFileName, lable, default)
    }

    /**
     * setLabelValue and setLabelString write the same string entry; getLabelValue reads it with ""
     * as the fallback and getLabelOrDefault with a default the caller chooses.
     */
    fun setLabelValue(lable: String, content: String) {
        putString(spFileName, lable, content)
    }

    fun getLabelValue(lable: String): String {
        return getString(spFileName, lable, "")
    }

    fun setLabelString(lable: String, str: String) {
        putString(spFileName, lable, str)
    }

    fun getLabelOrDefault(lable: String, default: String = ""): String {
        return getString(spFileName, lable, default)
    }

    fun setRefreshNewsList(ret: String) {
        putString(spFileName, refreshNewsListKey, ret)
    }

    fun getRefreshNewsList(): String {
        return getString(spFileName, refreshNewsListKey, "")
    }

    /**
     * 永久保存提示大号还能加多少钱
     */
    fun setAddHelperMoney(string: String) {
        putString(spFileName, addHelperMoneyKey, string)
    }

    /**
     * 获取添加小号可添加的钱数
     */
    fun getAddHelperMoney(): String {
        return getString(spFileName, addHelperMoneyKey, "")
    }

    /**
     * getValue and getCacheString are the same plain read with "" as the fallback.
     */
    fun getValue(key: String): String {
        return getString(spFileName, key, "")
    }

    /**
     * Takes the value first and the key second, as putCache below does, which is the reverse of
     * the private put helpers.
     */
    fun putETag(hash: String, key: String) {
        putString(spFileName, key, hash)
    }

    fun getCacheString(key: String): String {
        return getString(spFileName, key, "")
    }

    fun putCache(dataStr: String, key: String) {
        putString(spFileName, key, dataStr)
    }

    /**
     * The negation of isLabelTrue: false for a name never cleared, true once clearLabel or
     * setLabelFalse has written false.
     */
    fun isLabelAbsent(string: String): Boolean {
        return !isLabelTrue(string)
    }

    fun clearLabel(string: String) {
        setLabelFalse(string)
    }
}
