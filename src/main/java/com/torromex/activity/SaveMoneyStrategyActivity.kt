/*
 * Shows a web page under a toolbar whose home button closes the screen, and sends a screen view to
 * GaManager on every resume. The WebView takes its user agent from AppSettings and blocks network
 * images when the graph-free setting is on.
 */
package com.torromex.activity

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.manager.AppSettings
import kotlinx.android.synthetic.main.activity_save_money_strategy.*

class SaveMoneyStrategyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_money_strategy)

        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        initWebView()
    }

    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.useWideViewPort = true
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and goes to the
        // network only when no copy exists.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // When graph-free mode is on, remote images are not fetched, and the rest of the page
        // still loads.
        webSettings.blockNetworkImage = AppSettings.instance.isGraphFreeModeOn()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.userAgentString = AppSettings.instance.getUserAgent()
        webView.resumeTimers()

        webView.loadUrl("")
    }

    // A null item throws. Home closes the screen, and every item, home included, is still passed
    // to super afterwards.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item== null) {
            throw  NullPointerException()
        }
        when (item.itemId) {
            android.R.id.home ->
                finish()
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView("")
    }


}
