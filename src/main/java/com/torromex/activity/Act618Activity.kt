/*
 * Hosts an in-app web page for a promotional activity and connects that page to native shopping,
 * login and share flows. The companion's launch gates entry on login and authorization, then
 * starts the screen with an 800 ms repeat-tap guard. onCreate configures the WebView, reads the
 * intent and loads the URL with pid-derived parameters appended. Page scripts call JsBridge under
 * the name "H5Act". Some bridge calls set needReload, so onResume reloads originUrl after the user
 * returns from login. The WebView and Chrome clients drive the progress bar and title, and hand
 * links to openThirdPartyLink.
 */
package com.torromex.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torromex.logging.evaluateJs
import com.torromex.logging.printLog
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.constant.Enums
import com.torromex.data.HighCommision
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.ext.buildUrlWithParams
import com.torromex.ext.getQuerySeparator
import com.torromex.ext.isPackageInstalled
import com.torromex.ext.lastClickTime
import com.torromex.ext.openThirdPartyLink
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.utils.DialogHelper
import com.torromex.widget.ActPosterShareDialog
import com.torromex.widget.dialog.CommentCopyStr2WxDialog
import kotlinx.android.synthetic.main.activity_act618.*
import org.json.JSONException
import org.json.JSONObject

class Act618Activity : BaseActivity() {

    companion object {
        /**
         * Read once in onCreate: pendingUrl supplies the page path when the intent has no "url",
         * and pendingPid is the starting pid, which an intent "pid" extra replaces.
         */
        var pendingUrl: String = ""
        var pendingPid: String = ""

        /**
         * With check true, a missing login token shows the no-login dialog, tagged with this class
         * name under DIRECT_INTO, and returns. Missing relation authorization shows the auth
         * dialog and starts this screen only from its callback. Otherwise the screen starts
         * directly. Each start is skipped if the previous one came less than 800 ms earlier; for
         * example, a second tap 300 ms after the first is ignored.
         */
        fun launch(act: Activity, check: Boolean = true, bundle: Bundle? = null) {
            if (check) {
                if (AppPrefs.instance.loginToken.isEmpty()) {
                    DialogHelper.showNoLoginDialog(act, true, Bundle().apply {
                        putString("DIRECT_INTO", Act618Activity::class.java.simpleName)
                    })
                    return
                }
                if (!AlibcManager.isRelationAuthorized()) {
                    DialogHelper.showToAuthDialogThen(act) {
                        val context: Context = act
                        // 防止重复点击
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, Act618Activity::class.java)
                            bundle?.let { intent.putExtras(it) }
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                    return
                }
            }
            val context: Context = act
            // 防止重复点击
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, Act618Activity::class.java)
                bundle?.let { intent.putExtras(it) }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Fallback path, appended to the host when neither the intent nor pendingUrl gives a URL.
     */
    private val defaultPath = "/tbk/activity/tmall618.html"

    private var url = ""
    private var fromType: H5Type = H5Type.OTHER
    private var pid: String = ""
    /**
     * Keeps the URL without the pid parameters so that onResume can rebuild it without appending
     * them twice.
     */
    private var originUrl = ""
    /**
     * Set by the login-related bridge calls and consumed by the next onResume.
     */
    private var needReload = false
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act618)
        // This assignment must come before parseIntent so that an intent "pid" extra takes
        // precedence.
        pid = pendingPid
        // The WebView is configured before loadUrl, so the clients and the bridge are already in
        // place for the first page.
        initWebView()

        setClickListeners()
        parseIntent()

        // Example: with no "url" extra and an empty pendingUrl, url becomes the host followed by
        // "/tbk/activity/tmall618.html".
        if (url.isEmpty()) {
            url = "https://h5.app.example" + (if (pendingUrl.isNotEmpty()) pendingUrl else defaultPath)
        }
        if (originUrl.isEmpty()) originUrl = url
        // Adds the separator and the pid parameters to url only; originUrl keeps the bare address.
        url += url.getQuerySeparator().buildUrlWithParams(pid)
        mWebView.loadUrl(url)
        // Shows the type's title first; H5WebChromeClient replaces it with the page title once one
        // is received.
        tv_title.text = fromType.title
        printLog(this, "Act618Activity", url)
    }

    private fun parseIntent() {
        intent?.apply {
            extras?.apply {
                if (containsKey("url")) {
                    url = getString("url", "")
                    originUrl = url
                }
                if (containsKey("from")) {
                    // The "from" extra must hold an H5Type, because the cast throws otherwise.
                    fromType = getSerializable("from") as H5Type
                }
                if (containsKey("pid")) {
                    pid = getString("pid", "")
                }
            }
        }
    }

    /**
     * The return button closes the screen and the refresh button reloads the current page in the
     * WebView.
     */
    private fun setClickListeners() {
        btnReturn.setOnClickListener {
            finish()
        }
        btnRefresh.setOnClickListener {
            mWebView.reload()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings: WebSettings = mWebView.settings
        // A private app directory, used below as the geolocation database path.
        val dir: String = getDir("database", Context.MODE_PRIVATE).path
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
        webSettings.setGeolocationDatabasePath(dir)
        // Mixed-content mode and the third-party cookie setting below exist only from API 21,
        // hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        val userAgent = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"

        webSettings.userAgentString = userAgent

        mWebView.webViewClient = H5WebViewClient()
        mWebView.webChromeClient = H5WebChromeClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            // Remote content debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        // Page scripts reach the JsBridge methods through the global name "H5Act".
        mWebView.addJavascriptInterface(JsBridge(), "H5Act")
        mWebView.resumeTimers()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before loading, so a single login trip causes one reload only.
        if (needReload) {
            needReload = false
            val newUrl = originUrl + originUrl.getQuerySeparator().buildUrlWithParams(pid)
            mWebView.loadUrl(newUrl)
            printLog(this, "Act618Activity", "登录后更新-》$newUrl")
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the loading dialog from getTbCommodityId, which stays open on the success path
        // while another app or page is opened.
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cache and history are cleared before destroy, because the WebView cannot be used after
        // destroy.
        mWebView.clearCache(true)
        mWebView.clearHistory()
        mWebView.destroy()
    }

    /**
     * Shows the progress bar while a page loads and lets openThirdPartyLink claim navigations.
     */
    private inner class H5WebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            h5ProgressBar.visibility = View.VISIBLE

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            h5ProgressBar.visibility = View.GONE
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return if (Build.VERSION.SDK_INT >= 21) {
                printLog(this, "Act618Activity", "intercept->${request?.url}")
                request?.url?.toString()?.openThirdPartyLink(this@Act618Activity)
                        ?: false
            } else false
        }

        /**
         * Callback for older devices: same behaviour, keyed on the plain URL string.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return url?.openThirdPartyLink(this@Act618Activity) ?: false
        }
    }

    private inner class H5WebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            h5ProgressBar.progress = newProgress
        }

        /**
         * Page titles overwrite the title taken from fromType.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            tv_title.text = title
        }
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread. Each method therefore
     * moves its work onto the UI thread before touching views or dialogs.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun getUlandUrl(str: String) {
            runOnUiThread {
                val json = try {
                    JSONObject(str)
                } catch (e: JSONException) {
                    this@Act618Activity.showToastWithLayout("点击的人太多了，请稍后再试呀")
                    return@runOnUiThread
                }
                val pid = json.optString("Pid")
                val source = json.optString("Source")
                val url = json.optString("clickUrl")
                if (str.isNotEmpty() && url.isNotEmpty()) {
                    if (source == (Platform.PLATFORM_TB.cName) || source == (Platform.PLATFORM_TM.cName)) {
                        AlibcManager.openItemPage(this@Act618Activity, url, "", pid, delay = 0L)
                    } else if (source == (Platform.PLATFORM_JD.cName)) {
                        JdJumpManager.openJdUrl(this@Act618Activity, url)
                    } else if (source == (Platform.PLATFORM_PDD.cName)) {
                        PddManager.openPddUrl(this@Act618Activity, "", url)
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable("from", H5Type.OTHER)
                        bundle.putString("url", url)
                        val context: Context = this@Act618Activity
                        // 防止重复点击
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(context, H5Activity::class.java)
                            intent.putExtras(bundle)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                } else {
                    this@Act618Activity.showToastWithLayout("点击的人太多了，请稍后再试呀")
                }
            }
        }

        @JavascriptInterface
        fun getTklStr(str: String) {
            runOnUiThread {
                if (str.isNotEmpty()) {
                    AppPrefs.instance.tbCode = str
                    CommentCopyStr2WxDialog(this@Act618Activity, "分享文案已复制", true).show(str)
                } else {
                    this@Act618Activity.showToastWithLayout("点击的人太多了，请稍后再试呀")
                }
            }
        }

        @JavascriptInterface
        fun notLoginAndAuth() {
            runOnUiThread {
                needReload = true
                if (AppPrefs.instance.loginToken.isEmpty()) {
                    DialogHelper.showNoLoginDialog(this@Act618Activity, true)
                } else if (!AlibcManager.isRelationAuthorized()) {
                    DialogHelper.showToAuthDialog(this@Act618Activity)
                }
            }
        }

        @JavascriptInterface
        fun notLogin() {
            // Same reload arming as notLoginAndAuth, but only the login state is checked.
            runOnUiThread {
                needReload = true
                if (AppPrefs.instance.loginToken.isEmpty()) {
                    DialogHelper.showNoLoginDialog(this@Act618Activity, true)
                }
            }
        }

        @JavascriptInterface
        fun getTbCommodityId(str: String, pid: String) {
            runOnUiThread {
                if (str.isEmpty()) {
                    this@Act618Activity.showToastWithLayout("太火爆了，稍后再试")
                    return@runOnUiThread
                }

                if (loadingDialog == null) {
                    loadingDialog = DialogHelper.showTaobaoAuthLoading(this@Act618Activity)
                } else {
                    loadingDialog?.show()
                }
                UrlTransformPresenter().getHighCommission(str, pid, "", Enums.UlandUrlType.DETAIL,
                        // 获取高佣链接回调
                        object : HighCommissionContract.HighCommissionListener {
                            // An empty couponClickUrl counts as failure. Otherwise the item page
                            // opens with the returned pid, and the dialog stays up until onStop.
                            override fun onCommissionSuccess(highCommision: HighCommision, type: Enums.UlandUrlType) {
                                if (highCommision.couponClickUrl.isNullOrEmpty()) {
                                    this@Act618Activity.showToastWithLayout("链接生成失败，稍后再试")
                                    loadingDialog?.dismiss()
                                    return
                                }
                                AlibcManager.openItemPage(this@Act618Activity, highCommision.couponClickUrl, str, highCommision.pid)
                            }

                            // The contract reports this callback here as a failed conversion, so
                            // the dialog is closed and a toast is shown.
                            override fun onUrlType(type: Enums.UlandUrlType) {
                                loadingDialog?.dismiss()
                                this@Act618Activity.showToastWithLayout("链接生成失败，稍后再试")
                            }
                        })
            }
        }

        @JavascriptInterface
        fun openTbWithParame(str: String) {
            runOnUiThread({
                if (str.isNotEmpty()) {
                    ClipboardHelper.copyText(str, "h5", skipSave = false)
                    AlibcManager.openTaobaoApp(this@Act618Activity)
                } else {
                    this@Act618Activity.showToastWithLayout("出错了，稍后再试")
                }
            })
        }

        @JavascriptInterface
        fun checkAppInstalled(packageName: String, cmdType: Int) {
            runOnUiThread({
                mWebView?.let {
                    it.evaluateJs("checkAppInstall(${this@Act618Activity.isPackageInstalled(packageName)},$cmdType)")
                }
            })
        }

        @JavascriptInterface
        fun posterShare(str: String) {
            runOnUiThread {
                val jsonObject = try {
                    JSONObject(str)
                } catch (e: JSONException) {
                    this@Act618Activity.showToastWithLayout("点击的人太多了，请稍后再试呀")
                    return@runOnUiThread
                }
                val imgUrl = jsonObject.optString("PosterImgUrl")
                val copyStr = jsonObject.optString("PwdTxt")
                if (copyStr.isNotEmpty() && imgUrl.isNotEmpty()) {
                    ClipboardHelper.copyText(copyStr, skipSave = false)
                    ActPosterShareDialog(this@Act618Activity, imgUrl).show()
                    this@Act618Activity.showToastWithLayout("文案已复制")
                } else {
                    this@Act618Activity.showToastWithLayout("点击的人太多了，请稍后再试呀")
                }
            }
        }
    }
}
