/*
 * Hosts a WebView that loads news pages, sized and configured from app preferences, with a
 * progress bar. The WebViewClient toggles the progress bar, resizes the view after loading and
 * reports success or errors to an optional listener. It also answers any request whose URL
 * contains a named script with an empty response. The chrome client injects a picture-mode script
 * when a title arrives and reports completion. Page scripts call back through two JavaScript
 * interfaces to report a height or picture-mode data, and every height change goes through
 * setWebViewHeight on the UI thread.
 */
package com.torromex.widget.browser

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.torromex.logging.LogUtils
import com.torromex.logging.evaluateJs
import com.torromex.R
import com.torromex.data.enums.NewsFrom
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.isNetworkAvailable
import com.torromex.manager.AppPrefs
import com.torromex.manager.ScriptAssetManager

import kotlinx.android.synthetic.main.view_webnews.view.*

import org.jetbrains.anko.runOnUiThread

/**
 * mNewsTypeIsVideo makes the height follow the screen width. mNewsFrome picks where the height
 * comes from: content height after load for EAST, or a script report that also starts
 * auto-scrolling for BAIDU.
 */
class WebNewsView(context: Context
                  , val mNewsTypeIsVideo: Boolean
                  , val mNewsFrome: NewsFrom
) : LinearLayout(context) {

    /**
     * Properties declared below this block are initialized after it runs, so the setup path must
     * not read them.
     */
    init {
        setOrientation(LinearLayout.VERTICAL)
        initView()
    }

    /**
     * Matched as a substring, so a URL with this file name plus any path or query is still
     * blocked.
     */
    private var blockEastNewsJs = "gg_details_v2.min.js"


    private fun initView() {
        // Inflating into this view creates mWebView, progressBar and adContainer, so nothing may
        // touch them before this call.
        View.inflate(context, R.layout.view_webnews, this)
        initWebView()
    }


    private fun initWebView() {
        val settings = mWebView.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)

        settings.setDomStorageEnabled(true)
        settings.setDatabaseEnabled(true)
        // The preference is read once here, so toggling it later does not affect a view that
        // already exists.
        settings.blockNetworkImage = AppPrefs.instance.isGraphFreeModeOn

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        // set text zoom
        when (AppPrefs.instance.webFontSizeLevel) {
            // Font levels 0 to 4 map to 50, 70, 100, 150 and 200 percent. Any other level, such as
            // -1 or 5, falls back to 100.
            0 -> settings.setTextZoom(50)
            1 -> settings.setTextZoom(70)
            2 -> settings.setTextZoom(100)
            3 -> settings.setTextZoom(150)
            4 -> settings.setTextZoom(200)
            else -> {
                settings.setTextZoom(100)
            }
        }

        // Both clients are set before any loadUrl, so interception and callbacks cover the first
        // request.
        mWebView.webViewClient = KingWC()
        mWebView.webChromeClient = KingCC()
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        mWebView.setBackgroundColor(resources.getColor(R.color.transparent))

        // These names become window.newsWeb and window.newsHight in page scripts. Their methods
        // run on the WebView's JavaScript bridge thread, not the UI thread.
        mWebView.addJavascriptInterface(PictureModeTagFinder(), "newsWeb")
        mWebView.addJavascriptInterface(NewsHightFinder(), "newsHight")
        // set the initial web view height
        mWebView.post {
            if (mWebView != null) {
                // With a screen width of 1080, a video gets 540 here and anything else gets 3437.
                val height = if (mNewsTypeIsVideo) {
                    (context.getScreenWidth() * 0.5).toInt()
                } else {
                    3437
                }
                // For video, setWebViewHeight replaces this value with 0.56 × screen width, which
                // is 604 for a width of 1080.
                setWebViewHeight(height)
            }
        }
    }

    fun loadWebNews(url: String?) {
        if (url == null) {
            return
        }
        mWebView.loadUrl(url)
        // resumeTimers resumes JavaScript timers for all WebViews in the process, not just this
        // one.
        mWebView.resumeTimers()
    }

    // answers requests for the blocked script with an empty response
    private fun invokeIntercept(view: WebView?, url: String?, request: WebResourceRequest?): WebResourceResponse? {
        if (url?.contains(blockEastNewsJs) == true) {
            // A response with no MIME type, encoding or data stands in for the script. Returning
            // null lets the WebView fetch the resource normally.
            return WebResourceResponse(null, null, null)
        }
        return null
    }

    private fun setWebViewHeight(height: Int) {
        // A zero height, from contentHeight or a script report, leaves the current size unchanged.
        if (height == 0) {
            return
        }
        LogUtils.log(this, "setWebViewHeight", "height" + height)
        // Posted to the UI thread because the height callback arrives on the JavaScript bridge
        // thread.
        context.runOnUiThread {
            val layoutParams = mWebView.getLayoutParams()
            if (context.isNetworkAvailable()) {
                layoutParams.height = height
            } else {
                // Offline, the height grows by 20%, so 1000 becomes 1200.
                layoutParams.height = (height * 1.2).toInt()
            }

            if (mNewsTypeIsVideo) {
                // Video ignores the height passed in and the offline factor, and always uses 0.56
                // × screen width.
                layoutParams.height = (context.getScreenWidth() * 0.56).toInt()
                mWebView.setLayoutParams(layoutParams)
            } else {
                mWebView.setLayoutParams(layoutParams)
            }
            mWebView.invalidate()
        }
    }

    // scrolls the web view and schedules itself again
    private val mRunnable = Runnable {
        // Each run re-posts itself, so once started the scroll to y=8 repeats every 300 ms. Each
        // extra call to setWebviewScroll adds another chain.
        mWebView.scrollTo(0, 8)
        setWebviewScroll()
    }

    private fun setWebviewScroll() {
        mWebView.postDelayed(mRunnable, 300)
    }

    /**
     * After this call the WebView is destroyed, so loadWebNews must not be called again.
     */
    fun destory() {
        mWebView?.destroy()
        adContainer?.removeAllViews()
    }

    /**
     * Stays null until set. Every callback uses ?., so events that happen before it is set are
     * dropped.
     */
    private var mNewsListener: OnNewsStatusListener? = null
    fun setNewsStatusListener(listener: OnNewsStatusListener) {
        mNewsListener = listener
    }

    /**
     * onSuccuss fires when the scroll height is over 800 and the network is up. onCompleted fires
     * 150 ms after a title arrives. onError fires on SSL errors and on page-load errors.
     */
    interface OnNewsStatusListener {
        fun enterPictureMode(retString: String)
        fun onCompleted()
        fun onSuccuss()
        fun onError()
    }

    inner class KingWC : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
            if (!mNewsTypeIsVideo) {
                if (mNewsFrome == NewsFrom.EAST) {
                    // Only EAST pages size from contentHeight, converted with dpToPx. Others rely
                    // on the script report.
                    val height = context.dpToPx(view!!.contentHeight)
                    setWebViewHeight(height)
                }
                mWebView.scrollTo(0, 1)
            }
            view?.evaluateJs(ScriptAssetManager.removeBdnewsScript)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                // The result comes back as a JSON string, so a missing body gives "null". For
                // example, "1200" passes the 800 check and calls onSuccuss if the network is up.
                // Below KitKat no success is signalled.
                view?.evaluateJavascript("document.body.scrollHeight", ValueCallback<String> {
                    if (it != "null" && Integer.parseInt(it) > 800) {
                        context.runOnUiThread {
                            if (context.isNetworkAvailable()) {
                                mNewsListener?.onSuccuss()
                            }
                        }
                    }
                })
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Reports an error and cancels, so pages with certificate errors never load.
            mNewsListener?.onError()
            handler?.cancel()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+ only main-frame failures are reported, and failed images or scripts
                // are ignored.
                if (request?.isForMainFrame == true) {
                    mNewsListener?.onError()
                }
            } else {
                mNewsListener?.onError()
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Both branches report the error, so every failure through this overload reaches
            // onError.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mNewsListener?.onError()
            } else {
                mNewsListener?.onError()
            }
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Used on API 21+, where the request carries the URL. The overload below covers older
            // versions.
            val invokeIntercept = invokeIntercept(view, request!!.getUrl()!!.toString(), request)
            return invokeIntercept ?: super.shouldInterceptRequest(view, request)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            val invokeIntercept = invokeIntercept(view, url, null)
            return invokeIntercept ?: super.shouldInterceptRequest(view, url)
        }
    }

    inner class KingCC : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progressBar.setProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The script is injected each time a title is received, and each time onCompleted is
            // posted 150 ms later.
            view?.evaluateJs(ScriptAssetManager.newsPictureModeScript)
            view?.postDelayed({
                mNewsListener?.onCompleted()
            }, 150)
        }
    }

    private inner class NewsHightFinder {
        @JavascriptInterface
        fun setWebViewHight(hight: String) {
            try {
                setWebViewHeight(context.dpToPx(hight.toInt()))
                // Only non-video BAIDU pages start the repeating scroll, after first nudging to
                // y=1.
                if (!mNewsTypeIsVideo && mNewsFrome == NewsFrom.BAIDU) {
                    mWebView.scrollTo(0, 1)
                    setWebviewScroll()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private inner class PictureModeTagFinder {
        @JavascriptInterface
        fun enterPictureMode(result: String) {
            try {
                mNewsListener?.enterPictureMode(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
