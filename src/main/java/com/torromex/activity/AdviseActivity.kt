/*
 * Hosts a feedback web page in a WebView and connects it to device features. onCreate configures
 * the WebView and then loads a URL that carries app and device fields plus a token computed from
 * those same fields. When the page asks to upload a file, the chrome client stores the WebView's
 * callback and opens a system image picker. onActivityResult then sends the picked result to
 * whichever callback is stored and clears it. A JavaScript object named "advise" lets the page ask
 * to open an external app, but only while the last started page is https on the feedback host.
 */
package com.torromex.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getDeviceId as deviceIdOf
import com.torromex.ext.showToast
import com.torromex.ext.CryptoUtils
import com.torromex.manager.AppSettings
import kotlinx.android.synthetic.main.activity_advise.*

class AdviseActivity : BaseActivity() {
    // Single-Uri callback stored by the openFileChooser overloads. When filePathCallback is also
    // set, onActivityResult gives that one precedence.
    private var fileCallback: ValueCallback<Uri>? = null
    // Multi-Uri callback from onShowFileChooser. It is set to null after each delivery so that a
    // later chooser starts with a fresh callback.
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val requestCode = 101
    private var selectedUris: Array<Uri>? = null
    private val feedbackHost = "m.feedback.example"
    // Volatile because the WebView client writes it on the UI thread while JavascriptInterface
    // methods run on a separate WebView thread.
    @Volatile
    private var currentPageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advise)

        toolbar.title = ""
        setSupportActionBar(toolbar)
        initWebView()
        loadFeedbackUrl()
    }

    private fun initWebView(){
        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // Network images are blocked while the app's graph-free mode setting is on.
        settings.blockNetworkImage = AppSettings.instance.isGraphFreeModeOn()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.userAgentString = AppSettings.instance.getUserAgent()
        webView.webViewClient = AdviseWebViewClient()
        webView.webChromeClient = AdviseChromeClient()
        // Page script reaches QqJsBridge as window.advise; its only method checks currentPageUrl
        // before acting.
        webView.addJavascriptInterface(QqJsBridge(), "advise")
        webView.resumeTimers()
    }

    private fun loadFeedbackUrl(){
        val packageName: String = packageName
        val version: String = this.getAppVersionName()
        val systemVersion: String = Build.VERSION.RELEASE
        val model: String = Build.MODEL
        // Converted to whole seconds, for example 12,345,678 ms becomes 12345.
        val time: Long = System.currentTimeMillis() / 1000
        val parameters = "packagename=${packageName}" + "&version=${version}&device=${model}&systemv=${systemVersion}&time=${time}"
        // The token is CryptoUtils.encode, with false as its second argument, applied to
        // packageName, version, model, systemVersion and time joined by "&" in that order, the
        // same values sent in the query.
        val url: String = "https://${feedbackHost}/feedback/newindex?$parameters&token=${CryptoUtils.encode("$packageName&${version}&${model}&${systemVersion}&${time}", false)}&idfa=${deviceIdOf()}&os=android"
        webView.loadUrl(url)
    }

    private fun openImageChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView("")
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleChooserResult(requestCode: Int, resultCode: Int, intent: Intent?){
        if(requestCode != this.requestCode)
            return
        selectedUris = null

        if(resultCode == Activity.RESULT_OK && intent != null){
            val dataString: String? = intent.dataString
            val clipData: ClipData? = intent.clipData
            if(clipData != null){
                // The parsed Uris are only placeholders, and the loop below overwrites every slot;
                // each clip item must carry a uri or the !! throws.
                selectedUris = Array(clipData.itemCount, {Uri.parse("")})
                for (i in 0 until clipData.itemCount) {
                    val item: ClipData.Item = clipData.getItemAt(i)
                    selectedUris!![i] = item.uri!!
                }
            }

            if (dataString != null){
                selectedUris = arrayOf(Uri.parse(dataString))
            }
        }
        filePathCallback?.onReceiveValue(selectedUris)
        filePathCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if(requestCode != this.requestCode)
            return
        // Results are ignored when no upload callback is pending, for example after the page never
        // asked for a file.
        if(fileCallback == null && filePathCallback == null){
            return
        }

        var result: Uri? = null

        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.data
        }

        if(filePathCallback != null) handleChooserResult(requestCode, resultCode, intent)
        else{
            fileCallback?.onReceiveValue(result)
            fileCallback = null
        }
    }

    // Returns false when startActivity throws, such as when no installed app handles the built
    // Uri, and the bridge then shows a toast.
    private fun launchQq(qqNumb: String): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("" + qqNumb)
        try {
            startActivity(intent)
        }catch (e: Exception){
            return false
        }
        return true
    }

    private inner class QqJsBridge {
        @JavascriptInterface
        fun receivedQQ(qqNumberKey: String) {
            // Calls are ignored unless the page that last started loading passes isFeedbackPage.
            if (!isFeedbackPage(currentPageUrl)) {
                return
            }
            if (!launchQq(qqNumberKey)) {
                this@AdviseActivity.showToast("未安装手Q或安装的版本不支持")
            }
        }
    }

    private fun isFeedbackPage(pageUrl: String?): Boolean {
        if (pageUrl == null) return false
        val uri = Uri.parse(pageUrl)
        val scheme = uri.scheme ?: return false
        return scheme.equals("https", true) &&
                feedbackHost.equals(uri.host, true)
    }

    private inner class AdviseChromeClient: WebChromeClient(){

        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            this@AdviseActivity.filePathCallback = filePathCallback
            openImageChooser()
            // Returning true tells the WebView this activity will deliver the result, which
            // happens later in handleChooserResult.
            return true
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>){
            fileCallback = uploadMsg
            openImageChooser()
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String){
            fileCallback = uploadMsg
            openImageChooser()
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String){
            fileCallback = uploadMsg
            openImageChooser()
        }

    }

    private inner class AdviseWebViewClient: WebViewClient(){

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Recorded before super so the bridge check sees the new page as soon as it starts
            // loading.
            currentPageUrl = url
            super.onPageStarted(view, url, favicon)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning false lets the WebView load every navigation itself; both overloads behave
            // the same on all API levels.
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

    }
}
