/*
 * Opens product detail, cart and order pages in the Taobao app, or in an in-app web page, through
 * the trade SDK, and runs Taobao login followed by a relationId check. init registers the
 * navigator and image handlers and starts asynchronous SDK setup; InitCallback then sets the
 * isLogin flag, which openProductDetail checks before running init again. openProductDetail posts
 * an OpenRunnable on one shared Handler, and the runnable either opens a URL built by buildUrl or
 * falls back to openTaobaoOrH5. openBcPage fetches business parameters from the backend and opens
 * an SDK template or the app's own detail screen. Login goes through loginTaobao, LoginCallback
 * and onTaobaoLoginSuccess, which asks for a second authorization when checkRelationIdAuth fails.
 */
package com.torromex.manager

import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.saveUserInfo
import com.torromex.ext.showToastWithLayout
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.alibaba.alibclogin.AlibcLogin
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback
import com.alibaba.alibcprotocol.param.AlibcBizParams
import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.alibaba.alibctriver.AlibcImageCenter
import com.alibaba.alibctriver.AlibcNavigateCenter
import com.alibaba.alibctriver.extensions.EventCenter
import com.alibaba.baichuan.trade.common.AlibcTradeCommon
import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils
import com.alibaba.triver_base_tools.AnalyzerTools
import com.baichuan.nb_trade.AlibcTrade
import com.baichuan.nb_trade.auth.TopAuth
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback
import com.baichuan.nb_trade.callback.AuthCallback
import com.baichuan.nb_trade.core.AlibcTradeBiz
import com.baichuan.nb_trade.core.AlibcTradeSDK
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.H5Activity
import com.torromex.app.SharkApp
import com.torromex.bc_impl.AlibcUrlNavigator
import com.torromex.bc_impl.ImageImpl
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.data.BcBizParame
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.H5Type
import com.torromex.db.bean.UserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.isPackageInstalled
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.contract.ConfigContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.TbLoginSuccessEvent
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.widget.CommentLoadingDialog
import java.net.URLEncoder
import java.util.HashMap
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * 阿里联盟管理器
 *
 * 功能：
 *  1. 百川SDK初始化与配置
 *  2. 商品详情/购物车/订单页面跳转
 *  3. 淘宝登录与第二次联盟授权
 *  4. 构建百川请求参数（showParams / taokeParams / bizParams）
 *
 * 跳转策略：
 *  - 有link且未停用 → URL 跳转（openByUrl）
 *  - 否则：已安装淘宝 → 提示呼起失败；未安装 → H5 兜底
 */
object AlibcManager {

    // ========== 常量 ==========

    /** 渠道码 */
    val CHANNEL_CODE = 1107

    /** 日志标签 */
    val LOG_TAG = "JUMP_alibcaaa"

    fun getLogTag(): String = LOG_TAG

    /** 淘宝授权时间 SP key */
    val AUTH_TIME_KEY = "tblastauthtime"

    // ========== 状态 ==========

    /** 百川初始化是否成功 */
    private var isLogin = false

    /** 联盟 ID */
    private var relationId: Long = 0

    /** Handler：延迟执行跳转 */
    private var handler: Handler? = null

    /** 加载中对话框 */
    private var loadingDialog: CommentLoadingDialog? = null

    /** 防抖：详情页是否正在打开中 */
    private var openingDetail = false

    // ========== 初始化 ==========

    fun init(app: Application) {
        // Registration comes before the asynchronous init call, so the URL navigator and image
        // loader are in place before SDK setup begins.
        registerNavigators()

        val initParams = HashMap<String, Any>()
        initParams["open4GDownload"] = true
        // asyncInit returns at once and isLogin becomes true only later, in
        // InitCallback.onSuccess, so an openProductDetail call made in between runs init a second
        // time.
        AlibcTradeSDK.asyncInit(app, initParams, InitCallback())
        // Debug mode is switched off on every init, so the SDK debug output, error log and
        // analysis tool all end up off.
        setDebugMode(false)
    }

    /**
     * 设置调试模式。
     *
     * @param debug true=开启调试日志与分析工具，false=关闭
     */
    private fun setDebugMode(debug: Boolean) {
        // Both branches set the same four switches, so the last call decides the state of all of
        // them.
        if (debug) {
            AlibcTradeCommon.turnOnDebug()
            AlibcTradeCommon.openErrorLog()
            AlibcTradeBiz.turnOnDebug()
            AlibcCommonUtils.setOpenAnalysisTool(true)
        } else {
            AlibcTradeCommon.turnOffDebug()
            AlibcTradeCommon.closeErrorLog()
            AlibcTradeBiz.turnOffDebug()
            AlibcCommonUtils.setOpenAnalysisTool(false)
        }
    }

    private fun registerNavigators() {
        AlibcNavigateCenter.registerNavigateUrl(AlibcUrlNavigator())
        AlibcImageCenter.registerImage(ImageImpl(SharkApp.instance))
    }

    /** 获取初始化状态 */
    private fun checkLoggedIn(): Boolean = isLogin

    // ========== 构建百川参数 ==========

    /** 构建淘客参数（pid 为空时取远程配置，relationId 来自用户信息） */
    fun buildTaokeParams(pid: String = "", useRelationId: Boolean = true): AlibcTaokeParams {
        // The three fields start empty; when useRelationId is false they are returned untouched,
        // so neither pid nor relationId reaches the SDK.
        val taokeParams = AlibcTaokeParams("", "", "")
        if (useRelationId) {
            // An empty pid falls back to getPid, which reads the remote label value. For example,
            // buildTaokeParams() with an empty label value uses the built-in default string.
            taokeParams.pid = pid.ifEmpty { getPid() }
            val userInfo = getUserInfo()
            // With no user info or no relationId, an empty string is passed.
            taokeParams.relationId = userInfo?.relationId?.toString() ?: ""
            LogUtils.log(this, LOG_TAG, "套件配置Pid->$pid")
        }
        return taokeParams
    }

    /** 构建展示参数：原生方式打开淘宝，失败降级下载 */
    fun buildShowParams(): AlibcShowParams {
        // A new object is built on each call, so a caller can change its copy without affecting
        // other opens.
        val showParams = AlibcShowParams()
        showParams.openType = OpenType.Native
        showParams.clientType = "taobao"
        showParams.backUrl = "alisdk://"
        showParams.degradeType = AlibcDegradeType.Download
        return showParams
    }

    /** 额外参数扩展 */
    fun newExtParams(): MutableMap<String, String> = HashMap()

    /** 构建淘宝业务参数（页面类型、返利/渠道费率、券活动、会场码、isvUserId） */
    private fun buildBizParams(parame: BcBizParame?): AlibcBizParams {
        // All seven keys are always written, with an empty string for any missing field, so the
        // SDK gets the same key set whether parame is null or not.
        val biz = AlibcBizParams()
        val extParams = HashMap<String, String>()
        extParams["pageType"] = parame?.pageType ?: ""
        extParams["flRate"] = parame?.rebateRate ?: ""
        extParams["dlRate"] = parame?.channelRate ?: ""
        extParams["maxDlRate"] = parame?.maxChannelRate ?: ""
        extParams["couponActivityId"] = parame?.couponActivityId ?: ""
        extParams["vegasCode"] = parame?.vegasCode ?: ""
        // 无业务参数时用当前用户 userID
        extParams["isvUserId"] = parame?.isvUserId ?: getUserInfo()?.userID ?: ""
        biz.extParams = extParams
        return biz
    }

    /** 创建交易回调 */
    fun createTradeCallback(): AlibcTradeLogger = AlibcTradeLogger()

    /** 清除延迟跳转任务并释放 Handler */
    fun clearHandler() {
        // Passing null removes every pending OpenRunnable and message. Because openProductDetail
        // recreates the Handler when it is null, calling this between opens is allowed.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    // ========== 打开页面 ==========

    /** 打开商品详情，同 [openProductDetail] */
    fun openItemPage(
        context: Activity,
        link: String?,
        itemId: String,
        pid: String,
        beLived: Boolean = false,
        needRelationId: Boolean = true,
        isLinkStopped: Boolean = false,
        urlWithRelationId: Boolean = true,
        delay: Long = 1500L
    ) = openProductDetail(context, link, itemId, pid, beLived, needRelationId, isLinkStopped, urlWithRelationId, delay)

    /**
     * 延迟打开链接或商品：
     *  - 有 link 且未停用 → openByUrl
     *  - 否则按商品ID走代码跳转（已安装淘宝时暂不支持）或 H5 兜底
     *
     * @param context 当前Activity
     * @param link 跳转链接（可为空）
     * @param itemId 商品ID
     * @param pid 淘客 pid
     * @param beLived 未使用
     * @param needRelationId 淘客参数是否带 pid/relationId
     * @param isLinkStopped 链接是否停用，停用时不走 URL 跳转
     * @param urlWithRelationId 链接是否追加 relationId 参数
     * @param delay 延迟打开时间（毫秒）
     */
    fun openProductDetail(
        context: Activity,
        link: String?,
        itemId: String,
        pid: String,
        beLived: Boolean = false,
        needRelationId: Boolean = true,
        isLinkStopped: Boolean = false,
        urlWithRelationId: Boolean = true,
        delay: Long = 1500L
    ) {
        // 未初始化则先初始化
        if (!checkLoggedIn()) {
            // init only starts asynchronous setup, so the delayed open below may still run before
            // the SDK reports success.
            init(SharkApp.instance)
        }

        // One Handler is shared by all opens. Handler() binds to the calling thread's Looper, so
        // the first call must come from a thread that has one, normally the main thread.
        if (handler == null) handler = Handler()
        // The runnable captures all arguments, including the Activity, when it is posted. With the
        // default delay of 1500 ms the open happens 1.5 s later; openOrderDetail and
        // authorizeAgain pass 0 and run on the next loop turn.
        handler?.postDelayed(OpenRunnable(isLinkStopped, link, context, itemId, urlWithRelationId, pid, needRelationId), delay)
    }

    /** 已安装淘宝时暂不支持代码打开，否则使用H5打开 */
    private fun openTaobaoOrH5(act: Activity, itemId: String, link: String?) {
        // With the Taobao app installed this path only logs and shows a failure toast; without it,
        // the H5 page opens with link and itemId.
        if (isTaobaoInstalled()) {
            LogUtils.log(this, LOG_TAG, "baichuan open tb by code 暂不支持")
            act.showToastWithLayout("呼起淘宝失败")
        } else {
            openH5Detail(act, link, itemId)
        }
    }

    /** 通过百川购物车模板打开 */
    private fun openCartTemplate(act: Activity, biz: AlibcBizParams, pid: String) {
        // Same call as openDetailTemplate except for the cart template URI. Each call builds fresh
        // show and taoke params, with pid and relationId included.
        AlibcTrade.openByCode(act, "suite://bc.suite.basic/bc.template.cart", biz, buildShowParams(), buildTaokeParams(pid), newExtParams(), createTradeCallback())
    }

    /** 通过百川详情模板打开 */
    private fun openDetailTemplate(act: Activity, biz: AlibcBizParams, pid: String) {
        AlibcTrade.openByCode(act, "suite://bc.suite.basic/bc.template.detail", biz, buildShowParams(), buildTaokeParams(pid), newExtParams(), createTradeCallback())
    }

    /** 通过百川打开页面 */
    fun openBcPage(context: Activity, type: Enums.AlibcOpenPageType, goodsId: String?, productType: Int = 0, pageSource: GoodsDetailSource = GoodsDetailSource.SOURCE_HOME_PAGE, pid: String = "") {
        // Any dialog left from an earlier call is dismissed before a new one is shown, so the
        // field tracks one dialog at a time.
        loadingDialog?.dismiss()
        loadingDialog = CommentLoadingDialog(context)
        loadingDialog?.show()

        when (type) {
            Enums.AlibcOpenPageType.DETAIL -> {
                // openingDetail blocks a second detail open while a fetch is in flight. It is
                // reset only at the start of the fetch callback.
                if (openingDetail) return
                openingDetail = true

                // A null goodsId is sent to the backend as an empty string.
                fetchBizParams(goodsId ?: "", productType) { bizParams ->
                    openingDetail = false
                    // Dismiss is wrapped so that an exception there cannot stop the open that
                    // follows; the field is cleared in either case.
                    try {
                        loadingDialog?.dismiss()
                    } catch (e: Exception) {
                        // ignore
                    } finally {
                        loadingDialog = null
                    }

                    // A null result, which BizParamsObserver delivers on error, or an empty
                    // pageType sends the user to the app's own detail screen with the SDK detail
                    // turned off.
                    if (bizParams == null || bizParams.pageType.isNullOrEmpty()) {
                        // 没有业务参数时打开 App 内商品详情页
                        val entity = TbkForward()
                        // A null goodsId maps to item id 0.
                        entity.itemId = goodsId?.toLong() ?: 0L
                        entity.productType = productType
                        GoodsDetailActivity.launchDetail(context, entity, DetailPageShowType.TB, canShowBcDetail = false)
                        return@fetchBizParams
                    }

                    val biz = buildBizParams(bizParams)
                    biz.id = goodsId
                    // The clipboard is cleared only for opens that start from SOURCE_TKL, right
                    // before the template opens.
                    if (pageSource == GoodsDetailSource.SOURCE_TKL) {
                        ClipboardHelper.clearClipboard()
                    }
                    openDetailTemplate(context, biz, pid)
                }
            }
            Enums.AlibcOpenPageType.CART -> {
                // The cart needs no backend fetch. It uses empty business fields plus the current
                // user's id and closes the dialog at once.
                val biz = buildBizParams(null)
                biz.id = goodsId
                loadingDialog?.dismiss()
                loadingDialog = null
                openCartTemplate(context, biz, pid)
            }
            else -> {
                // Any other page type only closes the dialog and opens nothing.
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    /** 打开订单详情 */
    fun openOrderDetail(context: Activity, orderId: String, pid: String) {
        val url = "https://main.m.taobao.com/odetail/index.html?bizOrderId={XX}"
        // The order id is inserted as is, without URL encoding.
        val replaceUrl = url.replace("{XX}", orderId)
        // The link is non-empty and isLinkStopped keeps its default of false, so OpenRunnable
        // takes the openByUrl path. buildUrl then sees the existing query and appends with &. For
        // example, order 123 with relationId 456 gives ...?bizOrderId=123&relationId=456.
        openProductDetail(context, replaceUrl, "", pid, delay = 0L)
    }

    // ========== 参数获取 ==========

    /** 获取默认 PID：优先远程配置，否则使用默认值 */
    private fun getPid(): String {
        // An empty label value selects the built-in default; any non-empty value is used
        // unchanged.
        val channel = AppPrefs.getLabelValue("alimaPid")
        return if (channel.isEmpty()) "YOUR_ALIMAMA_PID" else channel
    }

    /** 获取广告位ID（Adzone id）：优先远程配置，否则使用默认值 */
    fun getAdzoneId(): String {
        // Same empty-value fallback as getPid, under a different label key.
        val adzoneId = AppPrefs.getLabelValue("alimaAdzoneId")
        return if (adzoneId.isEmpty()) "YOUR_ADZONE_ID" else adzoneId
    }

    /**
     * Used as client_id in the OAuth URL built by authorizeAgain, with the same empty-value
     * fallback.
     */
    private fun getAppkey(): String {
        val appkey = AppPrefs.getLabelValue("alimaAppkey")
        return if (appkey.isEmpty()) "YOUR_APP_KEY" else appkey
    }

    // ========== 第二次联盟授权 ==========

    /**
     * 检查联盟 relationId 是否已绑定，本地用户信息没有时向远程配置查询。
     */
    fun isRelationAuthorized(): Boolean = checkRelationIdAuth()

    /**
     * The local user is read first: a non-null, non-zero relationId is copied into the relationId
     * field and counts as authorized. A null or zero value starts a remote query, whose callback
     * sets success and saves the id. The value returned is whatever ckb.success holds when that
     * call returns. With no stored user, nothing is queried and false is returned.
     */
    fun checkRelationIdAuth(): Boolean {
        val ckb = RelationIdCallback()

        val userInfo = SharkApp.instance.getUserInfo()
        if (userInfo != null) {
            if (userInfo.relationId != null && userInfo.relationId != 0L) {
                relationId = userInfo.relationId!!
                ckb.success = true
            } else {
                ConfigPresenter().getUserInfoByKeys(arrayOf("RelationId"), ckb)
            }
        }

        if (!ckb.success) {
            LogUtils.log(this, LOG_TAG, "联盟授权失败\n")
        }
        return ckb.success
    }

    // ========== TOP SDK 授权 ==========

    /** 检查淘宝授权状态（已废弃，始终返回 true） */
    @Deprecated("all the time return true")
    fun checkTaobaoAuth(): Boolean {
        val login = AlibcLogin.getInstance()
        val loginStatus = login.isLogin

        val time = System.currentTimeMillis()
        var lastAuthTime = AppPrefs.getCateTime("$AUTH_TIME_KEY#${SharkApp.instance.getUserInfo()?.userID}")
        // Integer division turns the gap into whole days; for example, 90,000,000 ms gives 1. The
        // value is only logged, and the method returns true in every case.
        lastAuthTime = (time - lastAuthTime) / 1000 / 60 / 60 / 24

        LogUtils.log(this, LOG_TAG, "tb:${loginStatus}===lastAuthTime:${lastAuthTime} 天前")
        if (!loginStatus && lastAuthTime > 80) {
            // 已废弃：不再拦截
        }
        return true
    }

    // ========== 淘宝 SDK 登录 ==========

    /** 淘宝是否已登录 */
    fun isLoggedIn(): Boolean = AlibcLogin.getInstance().isLogin

    /** 唤起淘宝授权登录 */
    fun loginTaobao(activity: Context, tbLoginCbk: TbLoginCbk) {
        val login = AlibcLogin.getInstance()

        // If the SDK already has a session, the login UI is skipped and the stored nick goes
        // straight to onTaobaoLoginSuccess. Otherwise showLogin runs, and LoginCallback either
        // continues the same flow or reports failure to tbLoginCbk.
        if (login.isLogin) {
            onTaobaoLoginSuccess(activity, tbLoginCbk, login.getUserInfo()["nick"].toString())
        } else {
            LogUtils.log(this, LOG_TAG, "淘宝未登录，执行第一次登录")
            login.showLogin(LoginCallback(activity, tbLoginCbk))
        }
    }

    /** 淘宝登出 */
    fun logoutTaobao() {
        // LogoutCallback only logs the result; no local user data is changed here.
        AlibcLogin.getInstance().logout(LogoutCallback())
    }

    /**
     * 再次授权，跳到授权页
     */
    private fun authorizeAgain(ctx: Context) {
        val token = AppPrefs.getLoginToken()
        val webUrl = "https://m.app.example/authorize?"
        val sb = StringBuilder(webUrl)

        // The redirect_uri value is the app's own authorize page followed by the token and the SDK
        // nick.
        val para = "token=$token&nickName=" + AlibcLogin.getInstance().getUserInfo()["nick"]
        // The query part is encoded twice: nickName=a b first becomes nickName%3Da+b, then
        // nickName%253Da%2Bb. The base URL before it is not encoded.
        val encodePara = URLEncoder.encode(URLEncoder.encode(para, "utf-8"), "utf-8")
        sb.append(encodePara)

        val url =
            "https://oauth.m.taobao.com/authorize?response_type=token&client_id=${getAppkey()}&state=1212&view=wap&redirect_uri=" + sb.toString()
        // Only the part before redirect_uri is logged, so the token carried in the redirect does
        // not appear in the log.
        LogUtils.log(this, LOG_TAG, "二次授权地址-》${url.substringBefore("&redirect_uri=")}")

        // The cast requires the context given to loginTaobao to be an Activity whenever this path
        // runs. The OAuth URL opens with no delay and an empty pid, so the taoke pid falls back to
        // getPid.
        openProductDetail(ctx as Activity, url, "", "", delay = 0L)
    }

    private fun onTaobaoLoginSuccess(ctx: Context, callback: TbLoginCbk, nickName: String) {
        // 记录本次授权时间
        val time = System.currentTimeMillis()
        // The key joins AUTH_TIME_KEY and the user id with #, for example tblastauthtime#42; with
        // no stored user it ends in the text null. checkTaobaoAuth reads the same key.
        AppPrefs.setCateTime("$AUTH_TIME_KEY#${ctx.getUserInfo()?.userID}", time)
        LogUtils.log(this, LOG_TAG, "淘宝登录成功-->$nickName")

        // Login alone is not enough. Without a relationId, the OAuth page opens and the caller is
        // told a second authorization is needed; only with one is onLoginSuccess called with 20000
        // and a TbLoginSuccessEvent posted.
        if (!checkRelationIdAuth()) {
            LogUtils.log(this, LOG_TAG, "联盟未登录，执行第二次登录")
            authorizeAgain(ctx)
            callback.onSecondAuthRequired()
        } else {
            LogUtils.log(this, LOG_TAG, "淘宝+联盟 登录成功")
            callback.onLoginSuccess(20000)
            RxBus.post(TbLoginSuccessEvent())
        }
    }

    /** 显示 TOP 授权对话框 */
    fun showAuthDialog(act: Activity) {
        // The dialog uses the app icon and name. TopAuthListener only logs the result, so the
        // tokens are not kept here.
        TopAuth.showAuthDialog(act, R.mipmap.icon, act.getString(R.string.app_name), TopAuthListener())
    }

    // ========== 内部跳转方法 ==========

    /** 支付宝是否已安装 */
    private fun isAlipayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return intent.resolveActivity(context.packageManager) != null
    }

    /** 使用H5打开详情 */
    private fun openH5Detail(act: Activity, alibcUrl: String?, goodsId: String) {
        val bundle = Bundle()
        bundle.putSerializable("from", H5Type.ALIBCSDK)
        // alibcUrl is added only when non-empty, while goodsId is always added, even when empty.
        if (!alibcUrl.isNullOrEmpty()) {
            bundle.putString("alibcUrl", alibcUrl)
        }
        bundle.putString("goodsId", goodsId)
        val context: Context = act

        fun gotoH5Activity(context: Context, bundle: Bundle) {
            // The shared lastClickTime gates this start: a call within 800 ms of the last recorded
            // start does nothing, so a second call 500 ms later is dropped. The time is updated
            // only when an Activity is actually started.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, H5Activity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }

        gotoH5Activity(context, bundle)
        LogUtils.log(this, LOG_TAG, "taobo not exist goto h5activity")
    }

    // ========== 工具方法 ==========

    fun isTaobaoInstalled(): Boolean = SharkApp.instance.isPackageInstalled("com.taobao.taobao")

    private fun isTmallInstalled(): Boolean = SharkApp.instance.isPackageInstalled("com.tmall.wireless")

    /**
     * 构建跳转 URL：补全 http 前缀，需要时追加 relationId 参数
     *
     * @param subUrl 原始 URL
     * @param isClick 是否携带 relationId
     * @return 完整的目标 URL
     */
    private fun buildUrl(subUrl: String, isClick: Boolean): String {
        val fullUrl = if (subUrl.startsWith("http")) subUrl else "http:$subUrl"

        if (!isClick) {
            return fullUrl
        }

        val isNotParams = !Pattern.compile("[?&]([^=&#]+)=([^&#]*)").matcher(subUrl).find()
        val symbol = if (isNotParams) "?relationId=" else "&relationId="

        val relationId = getUserInfo()?.relationId
        // A missing or zero relationId leaves the URL unchanged, even when isClick is true.
        val last = if (!(relationId == null || relationId == 0L)) {
            "$symbol$relationId"
        } else {
            ""
        }
        return "$fullUrl$last"
    }

    /** 打开淘宝 */
    fun openTaobaoApp(activity: Activity) {
        if (isTaobaoInstalled()) {
            // getLaunchIntentForPackage can return null, and then nothing opens and no toast is
            // shown.
            val intent = activity.packageManager.getLaunchIntentForPackage("com.taobao.taobao")
            if (intent != null) {
                activity.startActivity(intent)
            }
        } else {
            activity.showToastWithLayout("淘宝未安装")
        }
    }

    /** 打开百川分析器 */
    fun openAnalyzer(act: Activity) {
        AnalyzerTools.openAnalyzerActivity(act, "baichuan")
    }

    // ========== 内部类 ==========

    /**
     * 百川初始化回调
     */
    private class InitCallback : AlibcTradeInitCallback {
        /**
         * Runs when asyncInit succeeds. It reads the SDK user's nick only for logging, sets
         * isLogin, and registers a listener that logs each SDK event.
         */
        override fun onSuccess() {
            val login = AlibcLogin.getInstance().getUserInfo()
            val nickName = login["nick"].toString()
            LogUtils.log(this, LOG_TAG, "asyncInit-->onSuccess->${nickName}")
            isLogin = true

            // 监听百川交互事件
            EventCenter.registerEventListener(object : EventCenter.NotifyListener {
                override fun onNotify(eventType: String?, eventValue: Any?) {
                    LogUtils.log(this, LOG_TAG, "百川监听交互->${eventType}\n${eventValue}")
                }
            })
        }

        /**
         * On failure isLogin stays false, so the next openProductDetail call runs init again.
         */
        override fun onFailure(code: Int, msg: String) {
            LogUtils.log(this, LOG_TAG, "asyncInit-->onFailure:code:${code}===result:${msg}")
        }
    }

    /**
     * 跳转任务 Runnable
     * 根据策略分流：url跳转 → openByUrl；否则代码跳转或 H5
     */
    private class OpenRunnable(
        private val isLinkStopped: Boolean,
        private val link: String?,
        private val act: Activity,
        private val itemId: String,
        private val urlWithRelationId: Boolean,
        private val pid: String,
        private val needRelationId: Boolean
    ) : Runnable {
        override fun run() {
            // 没有 link 或跳转链接已停用 → 走代码跳转
            if (link.isNullOrEmpty() || isLinkStopped) {
                // The link is still passed, so when it is only stopped rather than empty, the H5
                // fallback can still use it.
                openTaobaoOrH5(act, itemId, link)
                LogUtils.log(AlibcManager, LOG_TAG, "open taobo by code")
            } else {
                val urlLand = buildUrl(link, urlWithRelationId)
                LogUtils.log(AlibcManager, LOG_TAG, "to taobao\nurlLand-->$urlLand")
                if (urlLand.isEmpty()) return
                // An exception from openByUrl is logged and swallowed, so the runnable does not
                // throw into the Handler; the final log line runs in both cases.
                try {
                    AlibcTrade.openByUrl(act, urlLand, buildShowParams(), buildTaokeParams(pid, needRelationId), newExtParams(), createTradeCallback())
                } catch (e: Exception) {
                    LogUtils.log(AlibcManager, LOG_TAG, "openByUrl failed->${e}")
                }
                LogUtils.log(AlibcManager, LOG_TAG, "open taobo by url")
            }
        }
    }

    /**
     * 远程配置 RelationId 查询回调
     */
    private class RelationIdCallback : ConfigContract.ConfigParameCkb {
        /**
         * Starts false and is set true only when a non-zero relationId is found;
         * checkRelationIdAuth also sets it directly in the local case.
         */
        var success = false

        /**
         * Empty input or a missing Gson instance leaves success false. A parsed non-zero
         * relationId goes into the manager's field and into the saved user, if one exists, so the
         * next check finds it locally.
         */
        override fun onConfigParam(value: String) {
            if (value.isNotEmpty()) {
                val gson = GsonHolder.gson ?: return
                val userInfo = gson.fromJson(value, UserInfo::class.java)
                if (userInfo != null && userInfo.relationId != null && userInfo.relationId != 0L) {
                    relationId = userInfo.relationId!!

                    // 用于存储联盟id
                    getUserInfo()?.let {
                        it.relationId = userInfo.relationId
                        saveUserInfo(it)
                    }

                    success = true
                }
            }
        }
    }

    /**
     * 淘宝登录回调
     */
    private class LoginCallback(private val ctx: Context, private val callback: TbLoginCbk) : AlibcLoginCallback {
        override fun onSuccess(userId: String, userNick: String) {
            // Continues along the same path as an already logged-in user, using the nick that the
            // SDK returns.
            onTaobaoLoginSuccess(ctx, callback, userNick)
        }

        override fun onFailure(code: Int, msg: String?) {
            // Only the failure is forwarded; onSecondAuthRequired is not called from here.
            callback.onLoginFailure(code, msg)
            LogUtils.log(this, LOG_TAG, "淘宝登录失败-->$msg")
        }
    }

    /**
     * 淘宝登出回调
     */
    private class LogoutCallback : AlibcLoginCallback {
        override fun onFailure(code: Int, msg: String?) {
            LogUtils.log(this, LOG_TAG, "淘宝登出失败-->$msg")
        }

        override fun onSuccess(userId: String?, userNick: String?) {
            LogUtils.log(this, LOG_TAG, "淘宝登出成功-->$userId")
        }
    }

    /**
     * TOP SDK 授权监听
     */
    private class TopAuthListener : AuthCallback {
        override fun onSuccess(accessToken: String?, refreshToken: String?) {
            LogUtils.log(this, LOG_TAG, "showTopNativeDialog->onSuccess")
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            LogUtils.log(this, LOG_TAG, "showTopNativeDialog:onError->code:${errorCode}===p1:${errorMsg}")
        }
    }

    // ========== 回调接口 ==========

    /**
     * 淘宝登录结果回调
     */
    interface TbLoginCbk {
        /** 淘宝登录成功且联盟已授权 */
        fun onLoginSuccess(code: Int)

        /** 淘宝已登录，但联盟未授权，需执行二次授权 */
        fun onSecondAuthRequired()

        /** 登录失败 */
        fun onLoginFailure(code: Int, msg: String?)
    }

    // ========== 业务参数获取 ==========

    /**
     * 从后端获取百川业务参数
     *
     * @param itemId 商品 ID
     * @param productType 商品类型
     * @param cbk 回调，成功返回解析后的 BcBizParame，失败返回 null
     */
    fun fetchBizParams(itemId: String, productType: Int, cbk: (BcBizParame?) -> Unit) {
        // 构建签名请求
        val params = JSONObject().apply {
            // The keys are sent with these exact capitalized names.
            put("ItemId", itemId)
            put("ProductType", productType)
        }
        // The result of buildSignedRequest is split into body, URL and timestamp, and all three
        // are passed on to the repository call.
        val (requestBody, url, timestampMq) = "https://api.app.example/plus/UnionProduct/DetailBusinessParams".buildSignedRequest(
            params
        )
        // The observer calls cbk with the parsed model on success and with null on error.
        val observer = BizParamsObserver(cbk, CommonObserver.defaultType())
        ApiRepository().getDetailBusinessParams(requestBody, url, timestampMq, observer)
    }

    /**
     * 业务参数请求结果处理：成功时解析为 BcBizParame，失败时回调 null
     */
    private class BizParamsObserver(
        private val cbk: (BcBizParame?) -> Unit,
        type: Int
    ) : CommonObserver(type) {
        override fun onSuccess(retString: String) {
            // A missing Gson instance also yields null, which openBcPage handles the same way as a
            // failed request.
            val model = GsonHolder.gson?.fromJson(retString, BcBizParame::class.java)
            cbk(model)
        }

        override fun onError(status: String, msg: String) {
            // status and msg are dropped, so callers only see null.
            cbk(null)
        }
    }
}
