/*
 * Shows one deal or article page in a WebView, starting from a TbkForward passed in the launching
 * intent, and lets the page's script drive native actions through the JsBridge registered as
 * "GoodsDetailWeb". Bridge callbacks arrive off the UI thread, so most of them post their work
 * with runOnUiThread. From there they route links to the Taobao, JD, PDD or in-app H5 screens,
 * open the WeChat share flows, or start a purchase lookup whose result comes back through
 * showGoodsInfo and showFail. Login and authorization prompts set pendingLogin or pendingAuth, and
 * onResume reads these flags to reload the article. onStop records the viewed item in history.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.torromex.logging.LogUtils
import com.torromex.logging.evaluateJs
import com.torromex.logging.setupWebSettings
import com.torromex.R
import com.torromex.activity.BuyingSettingActivity
import com.torromex.activity.H5Activity
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.data.QiangGoodsInfo
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.GoodsHistoryBean
import com.torromex.db.dao.CollectGoodsInfoDao
import com.torromex.ext.buildUrlWithParams
import com.torromex.ext.getQuerySeparator
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadBitmapCallback
import com.torromex.ext.openThirdPartyLink
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.GoodsDetailManager
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.manager.UmengManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.PanicProductPresenter
import com.torromex.presenter.contract.BuyingToolsDetafaultContract
import com.torromex.ui.goodsdetail.presenter.WebGoodsDetailContract
import com.torromex.ui.goodsdetail.presenter.WebGoodsDetailPresenter
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.CommentShare2WxDialog
import kotlinx.android.synthetic.main.activity_soft_news_detail.*
import net.wtking.common.db.DaoUtils
import org.json.JSONObject

class WebGoodsDetailActivity : BaseActivity(), android.view.View.OnClickListener,
    BuyingToolsDetafaultContract.View, WebGoodsDetailContract.IView {

    /**
     * Purchase-lookup success callback: it hides the spinner that QiangGouClickHandler showed,
     * then opens BuyingSettingActivity. The isContextAlive check skips both if this screen is
     * already gone.
     */
    override fun showGoodsInfo(info: QiangGoodsInfo) {
        if (NavBarUtils.isContextAlive(this)) {
            commentLoading.visibility = android.view.View.GONE
            BuyingSettingActivity.start(this, info)
        }
    }

    /**
     * Purchase-lookup failure callback: it hides the spinner and shows a generic retry toast.
     * status and msg are not shown to the user.
     */
    override fun showFail(status: String, msg: String) {
        commentLoading.visibility = android.view.View.GONE
        showToastWithLayout("稍后再试")
    }

    /**
     * Set by notLogin and consumed in onResume, which reloads the article once the user comes back
     * from the login dialog's flow.
     */
    private var pendingLogin = false
    /**
     * Set by notLoginAndAuth while a login or Taobao authorization is still missing. onResume
     * clears it only after authorization succeeds.
     */
    private var pendingAuth = false
    /**
     * The article being shown. It is read from the intent extras, and RequestDeTailSuc later
     * overwrites its fields with server data.
     */
    private var forward: TbkForward? = null
    private var presenter: WebGoodsDetailPresenter? = null

    /**
     * Mini-program account name passed to UMMin in buildMiniProgram.
     */
    var miniProgramUserName = "YOUR_MINI_PROGRAM_ID"
    var miniProgramPath = "pages/webpage/webpage"

    private fun buildMiniProgram(
        title: String = "动动指尖，轻松省钱",
        description: String = "动动指尖，轻松省钱",
        image: Bitmap? = null
    ): UMMin {
        // The UMMin web URL is defaultUrl. WeChat uses it when the mini program cannot open.
        val mini = UMMin(defaultUrl)
        // The app icon is set as the thumbnail first, so a share still has an image when loading
        // the bitmap gives null.
        mini.setThumb(UMImage(this, R.mipmap.icon))
        if (image != null) {
            mini.setThumb(UMImage(this, image))
        }
        mini.title = title
        mini.description = description
        // Example: productType 3 and articleId "abc" give
        // "pages/webpage/webpage?ProductType=3&ArticleId=abc". A null forward puts the text "null"
        // into both values.
        mini.setPath("$miniProgramPath?ProductType=${forward?.productType}&ArticleId=${forward?.articleId}")
        LogUtils.log(this, "miniProgram", "分享小程序path->${mini.path}")
        mini.setUserName(miniProgramUserName)
        return mini
    }

    val defaultUrl = "https://www.baidu.com"

    companion object {
        /**
         * Extra key shared by openArticle when writing the TbkForward and loadIntentData when
         * reading it back.
         */
        var dataKey = "webgoodsData"

        fun openArticle(act: Context, tbk: TbkForward) {
            GaManager.sendEvent("首页", "点击好价文章", tbk.shortTitle)

            val bundle = Bundle()
            bundle.putSerializable(dataKey, tbk)
            // Uses an 800 ms debounce on the shared lastClickTime. A second call 500 ms after a
            // launch is dropped without a toast. This stamp is also shared with clickBuyFormVue.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(act, WebGoodsDetailActivity::class.java)
                intent.putExtras(bundle)
                // A non-Activity context has no task to start into, so NEW_TASK is needed there.
                if (act !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                act.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }

    }

    /**
     * Created lazily by QiangGouClickHandler and then reused for later purchase lookups.
     */
    private var buyPresenter: PanicProductPresenter? = null
    private var extraParam: String = ""
    private var articleUrl: String = ""

    /**
     * Compared against each URL or JSON payload in guardNewUrl.
     */
    private var lastUrl = "undefined"

    // 数据为空或与上次相同时只提示失败
    private fun guardNewUrl(url: String, function: () -> Unit) {
        // Both an empty payload and one equal to lastUrl fall through to the failure toast, so the
        // action is skipped.
        if (url.isNotEmpty() && url != lastUrl) {
            function()
        } else {
            showToastWithLayout("数据获取失败，稍后再试")
        }
    }

    inner class JsBridge {

        private fun handleWebUrl(url: String) {
            runOnUiThread {
                guardNewUrl(url) {
                    // Links containing this host always open in the in-app H5 page, whatever the
                    // source platform is.
                    if (url.contains("go.smzdm.com")) {
                        openH5Page(url)
                    } else {
                        val source = forward?.source
                        // Routes by the article's source platform. Tmall and Taobao open in the
                        // Taobao app when it is installed, otherwise in H5. JD goes to
                        // JdJumpManager. Any other source goes to H5.
                        if (source == Platform.PLATFORM_TM.cName ||
                            source == Platform.PLATFORM_TB.cName
                        ) {
                            if (AlibcManager.isTaobaoInstalled()) {
                                AlibcManager.openItemPage(
                                    this@WebGoodsDetailActivity,
                                    url, "", "", delay = 0L
                                )
                            } else {
                                openH5Page(url)
                            }
                        } else if (source == Platform.PLATFORM_JD.cName) {
                            JdJumpManager.openJdUrl(
                                this@WebGoodsDetailActivity,
                                url
                            )
                        } else {
                            openH5Page(url)
                        }
                    }
                }
            }
            // This runs right away on the bridge thread, before the posted routing block.
            LogUtils.log(this, "GoodsDetailWeb", "NextWebUrlHandler:$url")
        }

        private fun openH5Page(url: String) {
            val bundle = Bundle()
            bundle.putSerializable("from", H5Type.OTHER)
            bundle.putString("url", url)
            startActivity(
                Intent(this@WebGoodsDetailActivity, H5Activity::class.java).putExtras(
                    bundle
                )
            )
        }

        private fun shareArticle(
            imageUrl: String, title: String, desc: String
        ) {
            // The mini program is built and shared only after the bitmap callback fires. The
            // loaded image, which may be null, replaces the default icon thumbnail.
            imageUrl.loadBitmapCallback(this@WebGoodsDetailActivity) {
                UmengManager.shareMiniProgram(
                    this@WebGoodsDetailActivity,
                    buildMiniProgram(title, desc, it),
                    SHARE_MEDIA.WEIXIN
                )
                GaManager.sendEvent("好价文章", "点击分享", title)
            }
        }

        /**
         * 打开网页中的直达链接
         * @param href String
         */
        @android.webkit.JavascriptInterface
        fun GoLink(href: String) {
            // Goes through the same routing as NextWebUrlHandler. The two differ only in the
            // analytics event they send.
            handleWebUrl(href)
            GaManager.sendEvent(
                "好价文章", "点击直达链接",
                forward?.shortTitle
            )
        }

        /**
         * 打开文章中的链接
         * @param href String
         */
        @android.webkit.JavascriptInterface
        fun NextWebUrlHandler(href: String) {
            handleWebUrl(href)
            GaManager.sendEvent("好价文章", "点击文章中的链接",
                forward?.shortTitle)
        }

        @android.webkit.JavascriptInterface
        fun navPointChangeFormVue(point: String) {
            runOnUiThread { LogUtils.log(this@JsBridge, "GoodsDetailWeb", "navPointChangeFormVue:${point}") }
        }


        @android.webkit.JavascriptInterface
        fun notLoginAndAuth(json: String) {
            runOnUiThread {
                // The flag is set before the checks. It stays set while the login or authorization
                // dialog is showing, so onResume can reload once authorization is in place.
                pendingAuth = true
                if (AppPrefs.loginToken.isEmpty()) {
                    DialogHelper.showNoLoginDialog(this@WebGoodsDetailActivity, true)
                } else {
                    // The user is logged in, so only the Taobao relation authorization is checked.
                    // If it is already granted, the page reloads right away and the flag is
                    // cleared.
                    if (!AlibcManager.isRelationAuthorized()) {
                        DialogHelper.showToAuthDialog(this@WebGoodsDetailActivity)
                    } else {
                        loadArticle()
                        pendingAuth = false
                    }
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun notLogin() {
            runOnUiThread {
                // The flag is set even when a token already exists. onResume then reloads on the
                // next resume whether or not a login happened.
                pendingLogin = true
                if (AppPrefs.loginToken.isEmpty()) {
                    DialogHelper.showNoLoginDialog(this@WebGoodsDetailActivity, true)
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun QiangGouClickHandler(json: String) {
            runOnUiThread {
                LogUtils.log(this@JsBridge, "GoodsDetailWeb", "QiangGouClickHandler:$json")
                guardNewUrl(json) {
                    // ItemUrl is the only field used. The native request is built as {"url":
                    // ItemUrl}.
                    val obj = JSONObject(json)
                    obj.optString("Source")
                    obj.optString("ItemId")
                    val url = obj.optString("ItemUrl")
                    if (url.isNotEmpty()) {
                        if (buyPresenter == null) {
                            buyPresenter = PanicProductPresenter(this@WebGoodsDetailActivity)
                        }
                        val param = JSONObject()
                        param.put("url", url)
                        buyPresenter?.requestGoods(param)
                        // The spinner stays visible until showGoodsInfo or showFail hides it.
                        commentLoading.visibility = android.view.View.VISIBLE
                    } else {
                        this@WebGoodsDetailActivity.showToastWithLayout("稍后再试")
                    }
                }
            }
        }

        /**
         * 网页中的分享点击
         * @param json String
         */
        @android.webkit.JavascriptInterface
        fun clickShareFormVue(json: String) {
            runOnUiThread {
                guardNewUrl(json) {
                    LogUtils.log(this@JsBridge, "GoodsDetailWeb", "clickShareFormVue:$json")
                    val obj = JSONObject(json)
                    val whiteImage = obj.optString("WhiteImage")
                    // This local value shadows the activity's articleUrl field. It is only used as
                    // the link for the WeChat Moments share.
                    val articleUrl = obj.optString("ArticleUrl")
                    val title = obj.optString("Title")
                    val desc = obj.optString("Desc")
                    forward?.let {
                        // The share style depends on productType. SOFT_NEWS opens a dialog
                        // offering the WeChat friend option (mini program) or the Moments option
                        // (web page). XIANBAO and CUSTOM_ARTICLE share the mini program directly.
                        // Other types, or a null forward, do nothing.
                        when (it.productType) {
                            TbkProductType.SOFT_NEWS.type -> {
                                CommentShare2WxDialog(
                                    this@WebGoodsDetailActivity,
                                    object : CommentShare2WxDialog.ShareInterface {
                                        override fun onWxFriendClick(dialog: Dialog) {
                                            shareArticle(whiteImage, title, desc)
                                            dialog.dismiss()
                                        }

                                        override fun onWxCircleClick(dialog: Dialog) {
                                            // Moments uses a plain web-page share of ArticleUrl
                                            // rather than a mini program, and the image loads
                                            // before sharing.
                                            whiteImage.loadBitmapCallback(
                                                this@WebGoodsDetailActivity
                                            ) {
                                                UmengManager.shareWebPage(
                                                    this@WebGoodsDetailActivity,
                                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    title,
                                                    desc,
                                                    articleUrl,
                                                    it
                                                )
                                                GaManager.sendEvent(
                                                    "好价文章", "点击分享",
                                                    title
                                                )
                                            }
                                            // The dialog is dismissed right away, without waiting
                                            // for the bitmap callback above.
                                            dialog.dismiss()
                                        }
                                    }).show()
                            }
                            TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type -> {
                                shareArticle(whiteImage, title, desc)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }

        /**
         * 这个是网页交互里面的点击购买
         * @param json String
         */
        @android.webkit.JavascriptInterface
        fun clickBuyFormVue(json: String) {
            runOnUiThread {
                guardNewUrl(json) {
                    LogUtils.log(this@JsBridge, "GoodsDetailWeb", "clickBuyFormVue:$json")
                    GaManager.sendEvent("好价文章", "点击立即购买", forward?.shortTitle)
                    val obj = JSONObject(json)
                    val pid = obj.optString("Pid")
                    val Source = obj.optString("Source")
                    val schemaUrl = obj.optString("SchemaUrl")
                    val itemId = obj.optString("ItemId")
                    val couponClickUrl = obj.optString("CouponClickUrl")
                    // Buying routes by the payload's Source. Taobao and Tmall show an
                    // authorization loading dialog and open the item with couponClickUrl, itemId
                    // and pid. JD uses couponClickUrl. PDD gets both schemaUrl and couponClickUrl.
                    // Any other source opens couponClickUrl in H5.
                    if (Source == Platform.PLATFORM_TB.cName || Source == Platform.PLATFORM_TM.cName) {
                        DialogHelper.showTaobaoAuthLoading(this@WebGoodsDetailActivity)
                        AlibcManager.openItemPage(
                                this@WebGoodsDetailActivity,
                            couponClickUrl, itemId, pid
                        )
                    } else if (Source == Platform.PLATFORM_JD.cName) {
                        JdJumpManager.openJdUrl(this@WebGoodsDetailActivity, couponClickUrl)
                    } else if (Source == Platform.PLATFORM_PDD.cName) {
                        PddManager.openPddUrl(
                                this@WebGoodsDetailActivity,
                            schemaUrl, couponClickUrl
                        )
                    } else {
                        if (couponClickUrl.isNotEmpty()) {
                            val bundle = Bundle()
                            bundle.putSerializable("from", H5Type.OTHER)
                            bundle.putString("url", couponClickUrl)
                            // This uses the same 800 ms lastClickTime debounce as openArticle, so
                            // a buy tap right after opening an article can be ignored.
                            if (System.currentTimeMillis() - lastClickTime >= 800) {
                                val intent = Intent(this@WebGoodsDetailActivity, H5Activity::class.java)
                                intent.putExtras(bundle)
                                if (this@WebGoodsDetailActivity !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                this@WebGoodsDetailActivity.startActivity(intent)
                                lastClickTime = System.currentTimeMillis()
                            }
                        }
                    }
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun RequestDeTailError(json: String) {
            LogUtils.log(this@JsBridge, "GoodsDetailWeb", "RequestDeTailError:$json")
            runOnUiThread {
                // Shows the error overlay. Its retry button, wired in initViews, reloads the
                // WebView and hides the overlay.
                apiErr.visibility = android.view.View.VISIBLE
            }
        }

        @android.webkit.JavascriptInterface
        fun RequestDeTailSuc(json: String) {
            JSONObject(json).optString("Source")
            // The payload is parsed on the bridge thread. Only the fields under
            // extendInfo.extendArticleProductBo are copied onto the existing forward. If parsing
            // gives null or that block is missing, forward stays as it was.
            GsonHolder.getGson()?.fromJson(json, TbkForward::class.java)?.run {
                this.extendInfo?.extendArticleProductBo?.let {
                    forward?.source = it.source
                    // An articleType of 0 keeps the current productType, so a missing type does
                    // not wipe the one from the intent.
                    if (it.articleType != 0) {
                        forward?.productType = it.articleType
                    }
                    // Null strings from the server become "", so later loadArticle and history
                    // code see empty values instead of null.
                    forward?.articleUrl = it.articleUrl ?: ""
                    forward?.articleId = it.articleId ?: ""
                    forward?.whiteImage = it.whiteImage ?: ""
                    forward?.subsidyDesc = it.priceInfo ?: ""
                    forward?.publishTime = it.publishTime ?: ""
                    forward?.shortTitle = it.title ?: ""
                    forward?.pid = it.pid ?: ""
                }
            }
            LogUtils.log(this@JsBridge, "GoodsDetailWeb", "RequestDeTailSuc:$json")
            runOnUiThread {
                // Runs whether or not the copy above happened. After this, collect state uses the
                // possibly updated articleId, and the collect and share buttons become visible.
                refreshCollectState()
                collect.visibility = android.view.View.VISIBLE
                mTopShare.visibility = android.view.View.VISIBLE
                commentLoading.visibility = android.view.View.GONE
            }
        }

        @android.webkit.JavascriptInterface
        fun NextFeedDetailHandler(json: String) {
            runOnUiThread {
                guardNewUrl(json) {
                    val jo = JSONObject(json)
                    val articleUrl = jo.optString("ArticleUrl")
                    if (articleUrl.isNotEmpty()) {
                        // optInt gives 0 when ProductType is missing. The new screen then falls
                        // back to the generic "文章详情页" title.
                        val productType = jo.optInt("ProductType")
                        val Title = jo.optString("Title")
                        val ArticleId = jo.optString("ArticleId")
                        val Source = jo.optString("Source")
                        val tbk = TbkForward()
                        tbk.productType = productType
                        tbk.articleUrl = articleUrl
                        tbk.shortTitle = Title
                        tbk.articleId = ArticleId
                        tbk.source = Source
                        // Opens another instance of this activity on top of the current one. It is
                        // subject to openArticle's 800 ms debounce.
                        openArticle(this@WebGoodsDetailActivity, tbk)
                    } else {
                        this@WebGoodsDetailActivity.showToastWithLayout("商品链接获取失败，稍后再试")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_soft_news_detail)

        // initViews must run first because it creates presenter. loadIntentData uses presenter to
        // build a URL when articleUrl is empty, and with presenter still null it would fall back
        // to "".
        initViews()
        loadIntentData()
        // The separator is chosen from the URL by getQuerySeparator, and extraParam is appended
        // through buildUrlWithParams.
        val separator = articleUrl.getQuerySeparator()
        articleUrl += separator.buildUrlWithParams(extraParam)
        mWeb.loadUrl(articleUrl.toHttpUrl())
    }

    private fun loadIntentData() {
        intent?.let {
            // Stays null if the extra is missing. In that case articleUrl remains "" and the title
            // is not set.
            forward = it.getSerializableExtra(dataKey) as TbkForward?
        }
        forward?.let {
            // The article's own URL is used when present. Otherwise the presenter builds one from
            // the forward data.
            articleUrl = if (it.articleUrl.isNullOrEmpty()) {
                presenter?.buildDetailUrl(it) ?: ""
            } else {
                it.articleUrl ?: ""
            }

            xianbaoTitle.text = when (it.productType) {
                TbkProductType.SOFT_NEWS.type -> "宝贝推荐"
                TbkProductType.XIANBAO.type -> "平台优惠线报"
                else -> "文章详情页"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload only when authorization is now in place. Returning without authorizing keeps
        // pendingAuth set for the next resume.
        if (pendingAuth && AlibcManager.isRelationAuthorized()) {
            loadArticle()
            pendingAuth = false
        }
        AlibcManager.isRelationAuthorized()
        // Reloads whenever pendingLogin is set, whether or not the user actually logged in.
        if (pendingLogin) {
            loadArticle()
            pendingLogin = false
        }
    }

    private fun loadArticle() {
        // Reloads from forward.articleUrl, which RequestDeTailSuc may have replaced. It does not
        // use the presenter-built fallback from loadIntentData, so an empty article URL loads
        // nothing.
        val url = forward?.articleUrl ?: ""
        if (url.isNotEmpty()) {
            val separator = url.getQuerySeparator()
            LogUtils.log(this, "Act618Activity", url + separator.buildUrlWithParams(extraParam))
            mWeb.loadUrl(url + separator.buildUrlWithParams(extraParam))
        }
    }

    private fun initViews() {
        backBtn.setOnClickListener(this)
        mTopShare.setOnClickListener(this)
        collect.setOnClickListener(this)
        mWeb.setupWebSettings()
        presenter = WebGoodsDetailPresenter(this)
        // Sets the clients that show the loading spinner, intercept navigations for external apps
        // and refuse pages with SSL errors.
        mWeb.webViewClient = GoodsWebViewClient()
        mWeb.webChromeClient = GoodsWebChromeClient()

        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies can only be set on API 21 and above. Remote WebView debugging is
            // turned on only when the app's manifest is debuggable.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWeb, true)
            WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }
        // The page reaches JsBridge through window.GoodsDetailWeb. This name must match the calls
        // in the page script.
        mWeb.addJavascriptInterface(JsBridge(), "GoodsDetailWeb")
        // WebView timers are shared across the whole process, so they are resumed here in case
        // another screen paused them.
        mWeb.resumeTimers()
        apiErr.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener {
            mWeb.reload()
            apiErr.visibility = android.view.View.GONE
        }
    }

    private fun refreshCollectState() {
        val count = DaoUtils.createQueryBuilder(DatabaseManager.getSession()!!.collectGoodsInfoDao)
            .where(CollectGoodsInfoDao.Properties.ArticleId.eq(forward?.articleId))
            .list()
        // The selected state means "not yet collected". It is true when no CollectGoodsInfo row
        // matches this articleId, and onAvailabilityChanged keeps that same meaning.
        collect.isSelected = count == null || count.isEmpty()
    }

    private inner class GoodsWebViewClient : WebViewClient() {

        /**
         * WebView开始加载页面时触发，在这里我们一般弹出加载提示框。
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The spinner shown here is hidden by RequestDeTailSuc, not by onPageFinished.
            commentLoading.visibility = android.view.View.VISIBLE
        }

        /**
         * WebView停止加载页面触发。
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.log(this, "Act618Activity", "intercept->${request?.url}")
                // Returning true stops the WebView from loading the URL. openThirdPartyLink
                // decides whether the link is handed to another app. A null request or URL returns
                // false, so the page loads normally.
                return request?.url?.toString()?.let {
                    it.openThirdPartyLink(this@WebGoodsDetailActivity, true)
                } ?: false
            } else return false
        }

        /**
         * 拦截各种请求，可以通过解析url进行判断。
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Older string-based overload with the same rule: hand off to openThirdPartyLink, and
            // let the WebView load when url is null.
            return if (url != null) url.openThirdPartyLink(this@WebGoodsDetailActivity, true) else false
        }

        /**
         * 打开页面错误时不做处理。
         */
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {}

        /**
         * SSL证书错误会回调到这里，证书无效时取消加载。
         */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling rather than proceeding means any certificate problem stops the load.
            handler?.cancel()
        }
    }

    private inner class GoodsWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.log(this, "webgoods", "$newProgress")
        }
    }

    override fun onClick(v: android.view.View?) {
        if (v == backBtn) {
            finish()
        } else if (v == mTopShare) {
            // The toolbar share button does not share directly. It calls the page's
            // handleClickToolbarShare function.
            mWeb?.evaluateJs("handleClickToolbarShare()")
        } else if (v == collect) {
            // Passes the current selected state ("not collected" when true) to the presenter,
            // which decides whether to add or remove the collection.
            forward?.let { presenter?.handleForward(collect.isSelected, it) }
        }
    }

    override fun onStop() {
        super.onStop()
        val source = DetailPageShowType.TB
        forward?.let {
            try {
                // Fills itemId from a numeric articleId. A null articleId gives 0, and a
                // non-numeric one throws and is caught, leaving itemId unchanged. For example,
                // "12345" becomes 12345L.
                it.itemId = it.articleId?.toLong() ?: 0
            } catch (e: Exception) {

            }
        }
        // History is saved on every stop, always with the TB show type. forward is passed even
        // when it is null.
        val bean = GoodsHistoryBean(forward, "", source)
        GoodsDetailManager.saveHistory(bean)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The false argument clears only the in-memory cache and keeps disk files. The WebView is
        // then destroyed.
        mWeb?.clearCache(false)
        mWeb?.destroy()
    }

    override fun onAvailabilityChanged(availab: Boolean) {
        // When availab is true, the "收藏成功" toast shows and the button is deselected, matching the
        // "selected means not collected" rule from refreshCollectState.
        showToastWithLayout(if (availab) "收藏成功" else "取消收藏", gravity = Gravity.CENTER)
        collect.isSelected = !availab
    }

}
