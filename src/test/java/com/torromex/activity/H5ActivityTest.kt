package com.torromex.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torromex.AccountKit
import com.torromex.Backend
import com.torromex.R
import com.torromex.data.enums.H5Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** H5Activity: the page named by its `url` extra in a WebView with the app's JS bridges; and the savings-privilege page's default url. */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    @Before
    fun backend() {
        Backend.address
    }

    private fun open(url: String, from: H5Type) = Robolectric.buildActivity(H5Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java).putExtra("url", url).putExtra("from", from)).setup().get()

    /** A scheme-less url is loaded as http, the bridges are in place, and the page's title shows for OTHER pages. */
    @Test
    fun loadsItsUrlWithTheJsBridges() {
        val act = open("h5.example/files/h5/coupon.html", H5Type.OTHER)
        val web = shadowOf(act.findViewById<WebView>(R.id.h5WebView))
        assertEquals("http://h5.example/files/h5/coupon.html", web.lastLoadedUrl)
        assertNotNull(web.getJavascriptInterface("TopAuth"))
        assertNotNull(web.getJavascriptInterface("activityListener"))
        web.webChromeClient.onReceivedTitle(act.findViewById(R.id.h5WebView), "优惠券")
        assertEquals("优惠券", act.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** The page's TOP auth callback without a token ends the screen with result 8753. */
    @Test
    fun aFailedTaobaoAuthEndsWith8753() {
        val act = open("https://h5.example/auth", H5Type.TOPAUTH)
        val bridge = shadowOf(act.findViewById<WebView>(R.id.h5WebView)).getJavascriptInterface("TopAuth")
        bridge.javaClass.getDeclaredMethod("receivedTopAccessToken", String::class.java)
                .apply { isAccessible = true }.invoke(bridge, "{\"expires_in\":\"0\"}")
        assertTrue(act.isFinishing)
        assertEquals(8753, shadowOf(act).resultCode)
    }

    /** After a failed page load shows the reload box, its reload button hides the box and loads the page again. */
    @Test
    fun theReloadButtonAfterAFailedLoadHidesTheBoxAndLoadsThePageAgain() {
        val url = "https://h5.example/files/h5/coupon.html"
        val act = open(url, H5Type.OTHER)
        val webView = act.findViewById<WebView>(R.id.h5WebView)
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url)
        val box = act.findViewById<View>(R.id.reloadBox)
        assertEquals(View.VISIBLE, box.visibility)
        act.findViewById<View>(R.id.reloadBtn).performClick()
        assertEquals(View.GONE, box.visibility)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }

    /** The savings-privilege page opened without a url loads the default one set for it, adding its query after "&". */
    @Test
    fun thePrerogativePageAddsItsQueryToADefaultUrlWithAQuery() {
        AccountKit.signIn()
        SaveMoneyPrerogativeH5Activity.setDefaultUrl("https://h5.example/prerogative?from=app")
        try {
            val act = Robolectric.buildActivity(SaveMoneyPrerogativeH5Activity::class.java).setup().get()
            val loaded = shadowOf(act.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
            assertTrue(loaded, loaded.startsWith("https://h5.example/prerogative?from=app&token="))
        } finally {
            SaveMoneyPrerogativeH5Activity.setDefaultUrl("")
        }
    }
}
