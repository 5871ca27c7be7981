/*
 * Everything is set up in onCreate, and onBackPressed and onDestroy look the WebView up again by
 * id instead of keeping it in a field. Back, from the hardware key or the toolbar's up arrow,
 * first steps through the page history and leaves the screen only when there is none.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.torromex.R
import com.torromex.activity.base.BaseActivity

/**
 * Shows one news article: the page at the "url" extra in a WebView, with the "title" extra in the
 * toolbar until the page reports its own title. Opened from the news list, the share-news list and
 * the news share adapter.
 */
class NewsWebActivity : BaseActivity() {

    companion object {
        const val requestCode = 3001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_web)
        val toolbar = findViewById<Toolbar>(R.id.toolbarNewsWeb)
        toolbar.title = intent?.getStringExtra("title") ?: ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.newsWebView)
        val progressBar = findViewById<ProgressBar>(R.id.newsProgressBar)
        // Lets the page run scripts and use localStorage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar hides at 100 and shows again whenever a later load reports less, for
                // example after following a link.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A null or empty page title keeps the current one, which at first is the title
                // extra.
                if (!title.isNullOrEmpty()) supportActionBar?.title = title
            }
        }
        // A missing url extra loads an empty string.
        webView.loadUrl(intent?.getStringExtra("url") ?: "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it also steps back in the page history
        // first.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.newsWebView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Frees the WebView's resources when the screen ends, before the activity's own teardown.
        findViewById<WebView>(R.id.newsWebView)?.destroy()
        super.onDestroy()
    }
}
