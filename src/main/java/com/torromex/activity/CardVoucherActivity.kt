/*
 * Shows a voucher page in a WebView. onCreate reads an act id and access type from the extras and
 * asks CardVoucherPresenter for the page URL. When the callback brings a non-empty URL, the page
 * is loaded and the URL is kept in currentUrl for later refreshes. H5WebViewClient keeps the
 * loading flag and progress bar in step with page loads, and refresh uses that flag to avoid
 * restarting a load in progress. Back, home and the return buttons step back through WebView
 * history before closing the screen. The companion launchers require a basic login first and are
 * throttled through the shared lastClickTime.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.enums.H5Type
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.ext.logEvent
import com.torromex.ext.openThirdPartyLink
import com.torromex.manager.AppSettings
import com.torromex.presenter.CardVoucherPresenter
import com.torromex.presenter.contract.CardVoucherContract
import com.torromex.utils.LoginGuard
import com.torromex.utils.NavBarUtils
import com.torromex.widget.AnimatedProgressBar

class CardVoucherActivity : BaseActivity(), View.OnClickListener {
    private var presenter: CardVoucherContract? = null
    /**
     * True from onPageStarted until onPageFinished. A refresh also sets it before the reload
     * starts, which blocks a second refresh in that gap.
     */
    private var loading: Boolean = false
    /**
     * Stays 0 when the extras have no act id, as with startWithAccessType, because getLong falls
     * back to 0.
     */
    private var actId: Long = 0

    private var accessType: Int = ACCESS_TYPE_DEFAULT

    /**
     * Never reassigned here, so the title shows H5Type.OTHER's title until onReceivedTitle
     * replaces it.
     */
    private var h5Type: H5Type = H5Type.OTHER
    /**
     * Empty until the presenter returns a usable URL. Refresh reads this emptiness to choose
     * between fetching the URL again and reloading the page.
     */
    private var currentUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cardvoucher)
        presenter = CardVoucherPresenter()
        initViews()
        // Without extras no URL is requested, and refresh cannot request one either, so the page
        // stays blank.
        intent.extras?.let {
            actId = it.getLong(KEY_ACT_ID, 0)
            accessType = it.getInt(KEY_ACCESS_TYPE, ACCESS_TYPE_DEFAULT)
            loadCardVoucherUrl(actId, accessType)
        }
    }

    private fun loadCardVoucherUrl(actId: Long, accessType: Int) {
        // When offline it returns quietly and currentUrl stays empty, so the next refresh repeats
        // the whole fetch.
        if (!this.isNetworkAvailable()) {
            return
        }
        presenter?.getCardVoucherActUrl(actId, accessType) { url ->
            if (url.isNullOrEmpty()) {
                // A null or empty URL leaves the page and currentUrl unchanged.
                return@getCardVoucherActUrl
            }
            findViewById<WebView>(R.id.h5WebView).loadUrl(url)
            currentUrl = url
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.h5returnBtn).setOnClickListener(this)
        // These views are reached with safe calls, so a layout without them is simply skipped.
        findViewById<ImageView>(R.id.btnRefresh)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnReturn)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btnClose)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = h5Type.title
        setupWebView()
    }

    private fun setupWebView() {
        findViewById<WebView>(R.id.h5WebView).settings.run {
            javaScriptEnabled = true
            allowFileAccess = true
            setSupportZoom(false)
            builtInZoomControls = true
            javaScriptCanOpenWindowsAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setUseWideViewPort(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            databaseEnabled = true
            // Network images are blocked when the app's isGraphFreeModeOn setting is on. The
            // setting is read once, at setup.
            blockNetworkImage = AppSettings.instance.isGraphFreeModeOn
            // mixedContentMode exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            userAgentString = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"
        }
        findViewById<WebView>(R.id.h5WebView).webViewClient = H5WebViewClient()
        findViewById<WebView>(R.id.h5WebView).webChromeClient = H5WebChromeClient()
        // Every download request ignores its arguments and only logs an event with a fixed string;
        // no download is started here.
        findViewById<WebView>(R.id.h5WebView).setDownloadListener { _, _, _, _, _ ->
            this@CardVoucherActivity.logEvent("com.eg.android.AlipayGphone")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows third-party cookies for this WebView on API 21 and later.
            CookieManager.getInstance().apply {
                setAcceptThirdPartyCookies(findViewById<WebView>(R.id.h5WebView), true)
            }
        }
        // resumeTimers acts on all WebViews in the process, so JavaScript timers run again even if
        // they were paused elsewhere.
        findViewById<WebView>(R.id.h5WebView).resumeTimers()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.h5returnBtn -> {
                checkIfCanGo()
            }
            R.id.btnRefresh -> {
                // With no URL yet, the URL is fetched again, but only when extras exist. Otherwise
                // the known URL is reloaded, unless a load is already under way.
                if (currentUrl.isEmpty()) {
                    intent.extras?.let { loadCardVoucherUrl(actId, accessType) }
                } else if (!loading) {
                    loading = true
                    findViewById<WebView>(R.id.h5WebView)?.stopLoading()
                    findViewById<WebView>(R.id.h5WebView)?.loadUrl(currentUrl)
                }
            }
            R.id.btnReturn -> {
                checkIfCanGo()
            }
            R.id.btnClose -> {
                finish()
            }
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            checkIfCanGo()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called, so the back key either steps back in page history or finishes the
        // activity through checkIfCanGo.
        checkIfCanGo()
    }

    private fun checkIfCanGo() {
        if (findViewById<WebView>(R.id.h5WebView).canGoBack()) {
            findViewById<WebView>(R.id.h5WebView).goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView after the activity's own teardown; the safe call skips this if the
        // view is not found.
        findViewById<WebView>(R.id.h5WebView)?.destroy()
    }

    private fun placeholder() {
    }

    private inner class H5WebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loading = true
            findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.GONE
            loading = false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true means openThirdPartyLink handled the URL and the WebView will not
            // load it; false lets the WebView load it.
            return handleUrl(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Below API 21 this overload returns false, so the WebView loads the URL itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return handleUrl(request?.url?.toString())
            }
            return false
        }

        private fun handleUrl(url: String?): Boolean {
            // A null URL is left to the WebView.
            if (url == null) return false
            return url.openThirdPartyLink(this@CardVoucherActivity)
        }
    }

    private inner class H5WebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            LogUtils.debug(this, "H5Activity", "url:" + view?.url)
            // newProgress runs from 0 to 100 and is passed straight to the progress bar.
            findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page title replaces the initial H5Type title each time one is received.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    companion object CardVoucherLauncher {
        /**
         * Extras keys that launchers write and onCreate reads back.
         */
        const val KEY_ACT_ID = "key_365voucheractid"
        const val KEY_ACCESS_TYPE = "key_365acesstype"

        const val ACCESS_TYPE_DEFAULT = 1
        const val ACCESS_TYPE_ALT = 2

        /**
         * A null actId starts nothing. Otherwise the login check runs first, and the 800 ms
         * throttle is checked only when its callback runs.
         */
        fun startWithActId(context: Context?, actId: Long?, accessType: Int = ACCESS_TYPE_DEFAULT) {
            if (!NavBarUtils.isContextAlive(context)) {
                return
            }
            if (actId != null) {
                LoginGuard.requireLoginBasic(context as Activity) {
                    val bundle = Bundle()
                    bundle.putLong(KEY_ACT_ID, actId)
                    bundle.putInt(KEY_ACCESS_TYPE, accessType)
                    if (System.currentTimeMillis() - lastClickTime < 800) {
                        return@requireLoginBasic
                    } else {
                        val intent = Intent(context, CardVoucherActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
        }
        /**
         * No act id is put in the extras, so the activity uses actId 0. The default accessType
         * here is 0, unlike ACCESS_TYPE_DEFAULT (1): a call without it sends 0.
         */
        fun startWithAccessType(context: Context?, accessType: Int = 0) {
            if (!NavBarUtils.isContextAlive(context)) {
                return
            }
            LoginGuard.requireLoginBasic(context as Activity) {
                val bundle = Bundle()
                bundle.putInt(KEY_ACCESS_TYPE, accessType)
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return@requireLoginBasic
                } else {
                    val intent = Intent(context, CardVoucherActivity::class.java)
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }
}
