/*
 * Hosts in-app web pages in a WebView, chosen and styled by an H5Type passed in the launch extras,
 * and links them to native features. onCreate reads the extras, configures the views and WebView,
 * then loads a plain URL or hands off to loadTargetUrl for Alibc content. PageWebViewClient and
 * ProgressChromeClient drive the progress bar, the reload box, the titles and the award tracking.
 * Page scripts call back through the "TopAuth" and "activityListener" bridges, and the TopAuth
 * path goes through bindTaobaoUser and the presenter before ending in bandTbSuc or bandTbFail,
 * which set the activity result and finish.
 */
package com.torromex.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.alibaba.alibclogin.AlibcLogin
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy
import com.baichuan.nb_trade.AlibcTrade
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.enums.H5Type
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.dpToPx
import com.torromex.ext.getUrlHost
import com.torromex.ext.getUserInfo
import com.torromex.ext.openThirdPartyLink
import com.torromex.ext.showToast
import com.torromex.ext.toHttpUrl
import com.torromex.ext.toHttpsUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.StatusBarUtil
import com.torromex.presenter.H5ActivityPresenter
import com.torromex.presenter.contract.H5ActivityContract
import com.torromex.logging.evaluateJs
import com.torromex.logging.logDebug
import com.torromex.logging.logInfo
import com.calsavik.base.util.TimeManager

import kotlinx.android.synthetic.main.activity_h5.*

import java.util.UUID

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class H5Activity : BaseActivity(), View.OnClickListener, H5ActivityContract.View {

    /**
     * Set true by a refresh click and by onPageStarted, and cleared by onPageFinished and every
     * error callback, so repeated btnRefresh taps during a load are ignored.
     */
    private var reloading: Boolean = false
    /**
     * Returned to the caller as the "success" extra by handleBack when h5Type is AWARD, and set
     * only in onPageFinished.
     */
    private var awardSuccess: Boolean = false
    /**
     * Host of the first page that finishes in AWARD mode; a later page on a different host counts
     * as a completed award.
     */
    private var activityName = ""
    /**
     * Stays AWARD when the extras carry no "from" key.
     */
    private var h5Type: H5Type = H5Type.AWARD
    /**
     * Replaced by the "url" extra whenever extras exist, falling back to an empty string if that
     * key is absent.
     */
    private var url = "http://www.shortlink.example/home/shorturl/Yg38E"//分享抽奖活动的URL
    private var activityUnionName = ""
    private var goodsId = ""
    private var alibcUrl = ""
    /**
     * The presenter gets this activity as its view, and reports the bind result back through
     * bandTbSuc or bandTbFail.
     */
    private var presenter = H5ActivityPresenter(this)


    /**
     * setupViews must run before any load so the WebView already has its settings, clients and
     * bridges when the first request starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("from"))
                h5Type = bundle.getSerializable("from") as H5Type
            url = bundle.getString("url", "")
            goodsId = bundle.getString("goodsId", "")
            alibcUrl = bundle.getString("alibcUrl", "")
            activityUnionName = bundle.getString("ActivityUnionName", "")
        }
        setupViews()
        if (alibcUrl.isEmpty() && goodsId.isEmpty()) {
            h5WebView.loadUrl(url.toHttpUrl())
        } else {
            loadTargetUrl()
        }
    }

    /**
     * Picks the title view by type: ali_title for ALIBCSDK and tv_title otherwise.
     * ACTIVITY_NATIONAL goes full screen with a transparent status bar and a floating return
     * button in place of the app bar.
     */
    private fun setupViews() {
        if (h5Type == H5Type.ALIBCSDK) {
            ali_title.visibility = View.VISIBLE
            tv_title.visibility = View.GONE
        } else {
            ali_title.visibility = View.GONE
            tv_title.visibility = View.VISIBLE
        }
        h5returnBtn.setOnClickListener(this)
        btnRefresh?.setOnClickListener(this)
        btnReturn?.setOnClickListener(this)
        reloadBtn?.setOnClickListener(this)
        btnClose?.setOnClickListener(this)
        tv_title.text = h5Type.title
        when (h5Type) {
            H5Type.ACTIVITY_NATIONAL -> {
                StatusBarUtil.setStatusBarDarkMode(this, false)
                StatusBarUtil.setTransparent(this)
                appBar.visibility = View.GONE
                h5returnBtn.visibility = View.VISIBLE
            }
            H5Type.ACTICITY -> {
                btnRefresh.visibility = View.VISIBLE
            }
            else -> {}
        }
        setupWebView()
    }

    /**
     * TOPAUTH hands alibcUrl to AlibcTrade.openByUrl with the show, taoke and ext params plus the
     * trade callback from AlibcManager. Every other type loads it in the WebView, and both paths
     * pass it through toHttpsUrl.
     */
    private fun loadTargetUrl() {
        if (alibcUrl.isNotEmpty()) {
            if (h5Type == H5Type.TOPAUTH) {
                AlibcTrade.openByUrl(
                        this,
                        alibcUrl.toHttpsUrl(),
                        AlibcManager.buildShowParams(),
                        AlibcManager.buildTaokeParams(),
                        AlibcManager.newExtParams(),
                        AlibcManager.createTradeCallback()
                )
            } else {
                h5WebView.loadUrl(alibcUrl.toHttpsUrl())
            }
        }
    }

    /**
     * Sets up JavaScript, DOM storage and geolocation, with the geolocation database in the
     * private "database" directory. Images are blocked while graph-free mode is on, mixed content
     * is allowed in compatibility mode, and a fixed user agent lets pages detect this app.
     */
    private fun setupWebView() {
        val webSettings = h5WebView.settings
        val appCachePath = getDir("database", Context.MODE_PRIVATE).path
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath(appCachePath)
        webSettings.blockNetworkImage = AppPrefs.isGraphFreeModeOn()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.userAgentString = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"//添加标识userAgent处理js注入
        h5WebView.webViewClient = PageWebViewClient()
        h5WebView.webChromeClient = ProgressChromeClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(h5WebView,true)
        }
        // Pages reach these as window.TopAuth and window.activityListener, and only methods marked
        // @JavascriptInterface are exposed.
        h5WebView.addJavascriptInterface(TopAuthBridge(), "TopAuth")
        h5WebView.addJavascriptInterface(ActivityListenerBridge(), "activityListener")
        h5WebView.resumeTimers()
        // Downloads are not handled in the WebView; the URL goes to whatever app handles
        // ACTION_VIEW.
        h5WebView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String?, p1: String?, p2: String?, p3: String?, p4: Long) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        })
    }

    /**
     * h5returnBtn and btnReturn both step back through WebView history and finish only on the
     * first page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.h5returnBtn -> {
                if (h5WebView.canGoBack())
                    h5WebView.goBack()
                else finish()
            }
            R.id.btnRefresh -> {
                if (!reloading) {
                    reloading = true
                    if (h5WebView != null) h5WebView.stopLoading()
                    if (h5WebView != null) h5WebView.reload()
                }
            }
            R.id.btnReturn -> {
                if (h5WebView.canGoBack())
                    h5WebView.goBack()
                else {
                    finish()
                }
            }
            // Acts only while the error box is showing, and reloads the launch url field as
            // stored, not the page that failed and not through toHttpUrl.
            R.id.reloadBtn -> {
                if (reloadBox.visibility == View.VISIBLE) {
                    reloadBox.visibility = View.GONE
                    h5WebView?.stopLoading()
                    h5WebView?.loadUrl(url)
                }
            }
            R.id.btnClose -> finish()
        }
    }

    /**
     * The home arrow gets the same handling as the back key, and super is still called afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            handleBack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * AWARD always finishes with RESULT_OK and the awardSuccess flag, even if there is history.
     * ALIBCSDK walks back through history first, and every other type finishes at once.
     */
    private fun handleBack() {
        if (h5Type == H5Type.AWARD) {
            val intent = Intent()
            intent.putExtra("success", awardSuccess)
            setResult(RESULT_OK, intent)
            finish()
        } else if (h5Type == H5Type.ALIBCSDK) {
            if (h5WebView.canGoBack())
                h5WebView.goBack()
            else finish()
        } else {
            finish()
        }
    }

    /**
     * The JSON body, the signed URL and the presenter call all share one timestamp and one random
     * GUID, and buildSignedUrl also receives the exact body string. Changing any of these after
     * signing would make the signature cover different data.
     */
    private fun bindTaobaoUser(loginProxy: IAlibcLoginProxy, accessToken: String) {
        val timeManager = TimeManager.getInstance()
        val timestamp = timeManager.getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val param = JSONObject()
        val nickName = loginProxy.userInfo["nick"].toString()
        param.apply {
            put("AccessToken", accessToken)
            put("NickName", nickName)
            put("Timestamp", timestamp)
            put("Guid", guid)
            put("UserToken", AppPrefs.getLoginToken())
        }
        val paramStr = param.toString()
        // Sent with the application/json-patch+json media type, not plain application/json.
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), paramStr)
        val url = buildSignedUrl(
                this,
                timestamp,
                guid,
                "https://app.service-host.example/TbkForward/BindTaobaoUser/999999",
                paramStr
        )
        presenter.bindAccount(requestBody, url, timestamp, accessToken)
    }

    /**
     * Stores the new access token with a lifetime of 86400000 ms, which is 24 hours, plus the time
     * it was obtained. An empty token leaves the stored values unchanged, but the result is still
     * RESULT_OK.
     */
    override fun bandTbSuc(msg: String, token: String) {
        loading.visibility = View.GONE
        if (token.isNotEmpty()) {
            AppPrefs.setTbAccessToken(token)
            AppPrefs.setTbAccessTokenExpire(86400000L)
            AppPrefs.setTbAccessTokenGet(System.currentTimeMillis())
        }
        logInfo(AlibcManager.getLogTag(), "绑定淘宝信息成功-->$msg")
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * finish only schedules the close, so the log line after it still runs; the caller receives
     * result code 8753 with no data.
     */
    override fun bandTbFail(msg: String, code: String) {
        loading.visibility = View.GONE
        showToast(msg)
        setResult(8753)
        finish()
        logInfo(AlibcManager.getLogTag(), "绑定淘宝信息失败-->$msg--->$code")
    }

    /**
     * Logs out of the Alibc session unless the relation is authorized, and destroys the WebView
     * after super.onDestroy.
     */
    override fun onDestroy() {
        if (!AlibcManager.isRelationAuthorized()) {
            AlibcManager.logoutTaobao()
        }
        super.onDestroy()
        h5WebView?.destroy()
    }

    /**
     * At 30dp the close button shows only when there is history to leave, and at 0dp it collapses
     * on the first page; it is resized after every finished load.
     */
    private fun updateCloseButtonSize() {
        if (h5WebView.canGoBack()) {
            val btmLayoutParaC = btnClose.layoutParams
            btmLayoutParaC.width = dpToPx(30f).toInt()
            btmLayoutParaC.height = dpToPx(30f).toInt()
            btnClose.layoutParams = btmLayoutParaC
        } else {
            val btmLayoutParaC = btnClose.layoutParams
            btmLayoutParaC.width = dpToPx(0f).toInt()
            btmLayoutParaC.height = dpToPx(0f).toInt()
            btnClose.layoutParams = btmLayoutParaC
        }
    }

    private inner class PageWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            reloading = true
            h5ProgressBar.visibility = View.VISIBLE
        }

        /**
         * In AWARD mode, if the first page is on host a.example and a later page finishes on
         * b.example, the award is marked and the lottery flag set. That early return also skips
         * the scroll-height check.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            h5ProgressBar.visibility = View.GONE
            reloading = false
            logDebug("H5Activity", "url:" + url)
            updateCloseButtonSize()
            if (url == null) {
                return
            }
            if (h5Type == H5Type.AWARD) {
                if (activityName.isNotEmpty() && activityName != getUrlHost(url)) {
                    awardSuccess = true
                    AppPrefs.setLotteryOn(true)
                    return
                } else if (activityName.isEmpty()) {
                    activityName = getUrlHost(url)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
                // evaluateJavascript hands back the result as a JSON string, so a missing body
                // arrives as the text "null". A height such as "1200", which is above 800, hides
                // the reload box, except for ALIBCSDK pages.
                view.evaluateJavascript("document.body.scrollHeight", object : ValueCallback<String> {
                    override fun onReceiveValue(scrollHeight: String?) {
                        if (scrollHeight != "null") {
                            if (scrollHeight!!.toInt() > 800 && h5Type != H5Type.ALIBCSDK) {
                                reloadBox.visibility = View.GONE
                            }
                        }
                    }
                })
            }
        }

        /**
         * Returning true stops the WebView from loading the URL itself; the older String overload
         * covers devices below API 21.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return shouldOpenUrl(url)
        }

        /**
         * From API 21 the WebView calls this overload, which reduces the request to its URL string
         * and uses the same decision.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP) override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString()
            return shouldOpenUrl(url)
        }

        /**
         * From API 21 only main-frame failures show the reload box, so a failed image or script
         * leaves the page usable. Below that, every reported error shows it.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.isForMainFrame) {
                    runOnUiThread {
                        reloading = false
                        if (h5Type != H5Type.ALIBCSDK) {
                            reloadBox.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                runOnUiThread {
                    reloading = false
                    if (h5Type != H5Type.ALIBCSDK) {
                        reloadBox.visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * Legacy callback with no main-frame information, so every error here shows the reload box
         * and clears reloading.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            runOnUiThread {
                reloading = false
                if (h5Type != H5Type.ALIBCSDK) {
                    reloadBox.visibility = View.VISIBLE
                }
            }
        }

        private fun shouldOpenUrl(url: String?): Boolean {
            if (url == null) return false
            if (url.startsWith("taobao://")) {
                return true
            } else if (url.openThirdPartyLink(this@H5Activity, true)) {
                return true
            }
            return false
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            logInfo("H5Activity", "url:" + view?.url)
            h5ProgressBar.progress = newProgress
        }

        /**
         * JD_TYPE, ALIBCSDK and OTHER always show the page title. ACTICITY uses it only when its
         * enum title is empty, and all other types keep the title set in setupViews.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            when (h5Type) {
                H5Type.JD_TYPE, H5Type.ALIBCSDK, H5Type.OTHER -> {
                    tv_title.text = title
                    ali_title.text = title
                }
                H5Type.ACTICITY -> {
                    if (h5Type.title.isEmpty()) {
                        tv_title.text = title
                    }
                }
                else -> {}
            }
        }

        /**
         * Each origin's request gets a yes or no dialog. The answer is passed with retain set to
         * false, so it is not remembered and the dialog returns on the next request.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            AlertDialog.Builder(this@H5Activity)
                    .setMessage("$origin 请求获取您的位置信息")
                    .setPositiveButton("允许") { _, _ -> callback?.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback?.invoke(origin, false, false) }
                    .setCancelable(false)
                    .show()
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    @Suppress("UNUSED")
    private inner class ActivityListenerBridge {
        @JavascriptInterface
        fun receiveActivityAward() {
            presenter.getActivityData(activityUnionName) {
                h5WebView?.evaluateJs("doneActivity(${it.gold})")
                logDebug("receiveActivityAward", "gold:${it.gold}")
            }
        }

        /**
         * 跳转微信小程序
         *
         * @param miniId 小程序ID
         */
        @JavascriptInterface
        fun openWxMini(miniId: String, page: String) {
            // An empty miniId is ignored; otherwise it fills a WXLaunchMiniProgram.Req with the
            // mini program id and page path and sends it through a new WeChat API instance.
            if (miniId.isNotEmpty()) {
                val req = WXLaunchMiniProgram.Req()
                val api = WXAPIFactory.createWXAPI(
                        this@H5Activity,
                        "YOUR_WECHAT_APP_ID"
                )//微信appKey
                req.userName = miniId // 填小程序原始id
                req.path = page // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0//// 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
        }
    }

    @Suppress("UNUSED")
    private inner class TopAuthBridge {
        @JavascriptInterface
        fun receivedTopAccessToken(authJson: String) {
            logInfo(AlibcManager.getLogTag(), "联盟登录成功")
            val backData = JSONObject(authJson)
            val accessToken = backData.optString("access_token")
            val expiresIn = backData.optString("expires_in")
            // A missing or empty access_token logs out of Alibc, returns result code 8753 and
            // finishes.
            if (accessToken.isEmpty()) {// 授权失败退出淘宝登录
                AlibcManager.logoutTaobao()
                setResult(8753)
                finish()
            } else {
                // With no stored user info the call simply returns, so the activity stays open.
                val userInfo = this@H5Activity.getUserInfo() ?: return
                // A null or zero relationId means the account has not been linked yet, so a bind
                // request is sent, but only if AlibcLogin already holds a session. An existing
                // relationId skips the request and completes on the UI thread.
                if (userInfo.relationId == null || userInfo.relationId == 0L) {//首次关联淘宝
                    val loginProxy = AlibcLogin.getInstance()
                    if (loginProxy.isLogin) {// 判断是否有淘宝登录信息
                        bindTaobaoUser(loginProxy, accessToken)// 关联淘宝绑定关心上ID
                    }
                } else runOnUiThread { bandTbSuc(userInfo.relationId.toString()) }
            }
        }
    }
}
