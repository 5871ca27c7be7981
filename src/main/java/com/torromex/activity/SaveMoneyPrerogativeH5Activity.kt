/*
 * Shows a web page to logged-in users inside a WebView and lets that page call back into the app.
 * onCreate picks the address from the "url" intent extra, swaps in the companion's default URL
 * when that one is a valid web URL, and appends the login token, relation id, app version and
 * package name before loading it. The page talks to the app through JsBridge, registered as
 * "SaveMoneyPrerogative". Through it the page can start a payment, change the status bar text
 * colour, close the screen, open a goods detail page or share to WeChat. Two flags drive onResume:
 * share2Wx sets the share flag, and outside code sets the companion reload flag.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.logging.evaluateJs
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.app.SharkApp
import com.torromex.data.PayData
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppSettings
import com.torromex.manager.StatusBarUtil
import com.torromex.manager.UmengManager
import com.torromex.net.GsonHolder
import com.torromex.pay.PayManager
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.DialogHelper
import java.net.URLEncoder
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_save_money_prerogative.*

class SaveMoneyPrerogativeH5Activity : BaseActivity() {

    // Set by share2Wx once a WeChat share has started. On the next onResume the page's share alert
    // runs once and the flag is cleared.
    private var showShareAlert = false
    // Filled from the intent extra, possibly replaced by the default URL, then extended with the
    // query string before loading.
    private var url = ""

    companion object {

        /**
         * This lives in the companion, so it is shared by every instance. onResume reloads the
         * page when it is true and then resets it, so each request triggers one reload.
         */
        private var needReload = false

        /**
         * onCreate prefers this over the intent's url whenever it is non-empty and matches
         * Patterns.WEB_URL.
         */
        private var defaultUrl = ""

        fun setDefaultUrl(url: String){
            this.defaultUrl = url
        }

        fun getDefaultUrl(): String {
            return defaultUrl
        }

        fun setNeedReload(change: Boolean) {
            needReload = change
        }

        fun isNeedReload(): Boolean {
            return needReload
        }

        /**
         * Without a stored login token this shows the no-login dialog and starts nothing.
         * lastClickTime is moved forward only when a launch actually happens. So after a launch, a
         * call at 500 ms is dropped and a call at 900 ms starts again.
         */
        fun launchWithCheck(act: Activity) {
            val token = AppSettings.instance.getLoginToken()
            if (token.isNullOrEmpty()) {
                DialogHelper.instance.showNoLoginDialog(act)
                return
            }
            // ignore repeated launches within 800 ms
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                act.startActivity(Intent(act, SaveMoneyPrerogativeH5Activity::class.java))
                lastClickTime = System.currentTimeMillis()
            }

        }


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_money_prerogative)
        initWebView()
        loadUrlFromIntent()
        val defaultUrl = getDefaultUrl()
        // If the default URL is blank or fails the pattern, the value from the intent is kept,
        // even when that value is empty.
        url = if(defaultUrl.isNullOrEmpty() || !Patterns.WEB_URL.matcher(defaultUrl).matches()) url else defaultUrl
        // A URL that already has a '?' gets the parameters joined with '&'. A URL without one gets
        // '?' to start the query, so "page?a=1" becomes "page?a=1&token=…".
        val paramStartStr = if (Pattern.compile("\\?").matcher(url).find()) "&" else "?"
        url += paramStartStr+ buildQueryString()
        mWebView.loadUrl(url)
        // the query string carries the login token, so only the part before it is logged
        LogUtils.logD( this ,"SaveMoneyPrerogativeH5Activity", url.substringBefore("token="))
    }

    // Back steps through the WebView history first and closes the screen only when no history is
    // left.
    override fun onBackPressed() {
        if(mWebView.canGoBack()){
            mWebView.goBack()
            return
        }
        finish()
    }

    // The field is overwritten only when the key exists. A key that is present but holds null
    // yields an empty string.
    private fun loadUrlFromIntent() {
        if (intent?.extras?.containsKey("url") == true) {
            url = intent.extras?.getString("url", "")?:""
        }
    }

    override fun onResume() {
        super.onResume()
        mWebView.evaluateJs( "")
        if (showShareAlert) {
            mWebView.evaluateJs("Vue.showShareAlter()")
            showShareAlert = false
        }
        if (SaveMoneyPrerogativeH5Activity.isNeedReload()) {
            mWebView.reload()
            SaveMoneyPrerogativeH5Activity.setNeedReload(false)
        }
    }

    override fun onStop() {
        super.onStop()
        mWebView.evaluateJs( "")
    }

    // This must run before onCreate loads the URL. LOAD_NO_CACHE makes every load fetch from the
    // network, and content debugging is turned on only for debuggable builds.
    private fun initWebView() {
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val webSettings = mWebView.settings
        val appCachePath = this.getDir( "database", Context.MODE_PRIVATE).path
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath(appCachePath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.userAgentString =
            "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"
        mWebView.webViewClient = ProgressWebViewClient()
        mWebView.webChromeClient = ProgressChromeClient()
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }

        // Page script reaches the JsBridge methods through the global object named
        // "SaveMoneyPrerogative".
        mWebView.addJavascriptInterface(JsBridge(), "SaveMoneyPrerogative")
        // resumeTimers applies to every WebView in the process and undoes any earlier pauseTimers.
        mWebView.resumeTimers()
    }

    // The cache and history are cleared before destroy. After destroy, mWebView must not be
    // touched.
    override fun onDestroy() {
        super.onDestroy()
        mWebView.clearCache(true)
        mWebView.clearHistory()
        mWebView.destroy()
    }

    private fun getRelationId(): Long? {
        return this.getUserInfo()?.relationId
    }

    // Only the token is URL-encoded, so a token "a b" is sent as "token=a+b". A missing user info
    // or relation id is concatenated as the text "null".
    private fun buildQueryString(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append("token=" + URLEncoder.encode(AppSettings.instance.getLoginToken(), "UTF-8"))
            .append("&relationId=" + getRelationId())
            .append("&version=" + this.getAppVersionName())
            .append("&package="+SharkApp.getInstance().packageName)
        return sb.toString()
    }

    // The progress bar appears when each page starts and is hidden when it finishes.
    private inner class ProgressWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            h5ProgressBar.visibility = View.VISIBLE
            LogUtils.logD(this, "SaveMoneyPrerogativeH5Activity-", "onPageStarted")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            h5ProgressBar.visibility = View.GONE
            LogUtils.logD(this, "SaveMoneyPrerogativeH5Activity-", "onPageFinished")
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.logD(this, "SaveMoneyPrerogativeH5Activity-", "onProgressChanged->$newProgress")
            h5ProgressBar.setProgress(newProgress)
            // The bar hides early once progress passes 80: a value of 81 hides it, while 80 keeps
            // it visible.
            if (newProgress > 80) h5ProgressBar.visibility = View.GONE
        }
    }

    // The result is moved to the UI thread before touching views. A success shows a toast and
    // reloads the page so it shows the new state, while a failure is only logged.
    private inner class PayResultCallback : PayManager.PayResult {
        override fun onResult(payway: String, result: Boolean, msg: String) {
            runOnUiThread {
                LogUtils.logD(
                    this, PayManager.tag,
                    "result===\n" +
                            "payway:" + payway +
                            "" + result + "->" +
                            "msg:" + msg
                )
                if (result) {
                    this@SaveMoneyPrerogativeH5Activity.showToastWithLayout("")
                    mWebView?.reload()
                }
            }
        }
    }

    // JavascriptInterface methods run on a WebView background thread. That is why view and
    // navigation work is posted with runOnUiThread, while getOrderInfo and closeActiviy act
    // directly from that thread.
    inner class JsBridge {
        @JavascriptInterface
        fun getOrderInfo(json: String) {
            LogUtils.logD(this, PayManager.tag, json)
            // When Gson is unavailable or the JSON parses to null, no payment is started.
            val payData: PayData? = GsonHolder.getGson()?.fromJson(json, PayData::class.java)
            if (payData != null) {
                PayManager.pay(
                    this@SaveMoneyPrerogativeH5Activity,
                    payData,
                    PayResultCallback()
                )
            }
        }

        @JavascriptInterface
        fun changeStatusBarTextColor(black: Boolean) {
            LogUtils.logD(this, "SaveMoneyPrerogativeH5Activity", "change bar color:black->$black")
            runOnUiThread { StatusBarUtil.setDarkStatusBarText(this@SaveMoneyPrerogativeH5Activity, black) }
        }

        @JavascriptInterface
        fun closeActiviy() {
            finish()
        }

        @JavascriptInterface
        fun toDetailActivity(tbkForward: String) {
            runOnUiThread {
                // An empty string is skipped before parsing, and a null parse result opens
                // nothing.
                if (!tbkForward.isNullOrEmpty()) {
                    val forward = GsonHolder.getGson()?.fromJson(tbkForward, TbkForward::class.java)
                    if (forward != null) {
                        GoodsDetailActivity.launchDetail(
                            this@SaveMoneyPrerogativeH5Activity,
                            forward,
                            DetailPageShowType.PRIZE
                        )
                    }
                }
            }
        }

        @JavascriptInterface
        fun share2Wx(title: String, desc: String, link: String) {
            runOnUiThread {
                // When WeChat is not installed nothing happens and the share flag stays false.
                if (UmengManager.isWeChatInstalled(this@SaveMoneyPrerogativeH5Activity)) {
                    UmengManager.shareWebPage(
                        this@SaveMoneyPrerogativeH5Activity,
                        SHARE_MEDIA.WEIXIN,
                        title,
                        desc,
                        link,
                        null
                    )
                    this@SaveMoneyPrerogativeH5Activity.showShareAlert = true
                }
            }
        }
    }
}
