package com.torromex.push

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.torromex.AppHarness
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.Act618Activity
import com.torromex.activity.HelpTaskActivity
import com.torromex.activity.H5Activity
import com.torromex.activity.WithdrawRecordActivity
import com.torromex.app.SharkApp
import com.torromex.manager.PushClickListener
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push routing from the vendor channels' notification-click entry (PushClickListener) with the
 * application context, as the push SDKs call it.
 */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest : AppHarness() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backendAndADeadApp() {
        Backend.address // finishPush reports the opened message to the backend
        // A main screen another test left undestroyed would make this process look alive.
        mainScreenRunning(false)
    }

    private fun mainScreenRunning(running: Boolean) =
            BrowserActivity::class.java.getDeclaredField("running").apply { isAccessible = true }.setBoolean(null, running)

    private fun payload(activity: String, url: String = "", extra: String = "{}") =
            """{"body":{"activity":"$activity","url":"$url"},"extra":$extra}"""

    private fun clicked(json: String): Intent {
        PushClickListener().onNotificationClick(app, json)
        return shadowOf(app).nextStartedActivity ?: throw AssertionError("nothing was started for $json")
    }

    /** App not running: each push goes to BrowserActivity, naming its screen under "act" with the screen's extras. */
    @Test
    fun withTheAppNotRunningPushesGoThroughTheMainScreen() {
        val h5 = clicked(payload("", "https://h5.example/act", """{"Pid":"p7","msgPushId":"m1"}"""))
        assertEquals(BrowserActivity::class.java.name, h5.component?.className)
        assertEquals(H5Activity::class.java.simpleName, h5.getStringExtra("act"))
        assertEquals("https://h5.example/act", h5.getStringExtra("url"))
        assertEquals("p7", h5.getStringExtra("pid"))

        val help = clicked(payload("com.HelpTaskActivity", extra = """{"OrderId":"123"}"""))
        assertEquals(BrowserActivity::class.java.name, help.component?.className)
        assertEquals(HelpTaskActivity::class.java.simpleName, help.getStringExtra("act"))
        assertEquals(123L, help.getLongExtra("key_orderid_01", 0))

        val records = clicked(payload("WithdrawRecordActivity", extra = """{"opentype":"2"}"""))
        assertEquals(WithdrawRecordActivity::class.java.simpleName, records.getStringExtra("act"))
        assertEquals(2, records.getIntExtra("withdrawType", 0))
        for (started in listOf(h5, help, records)) {
            assertTrue("started from a non-Activity context", started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }

    /** App not running: an article push goes through the main screen to the article page, which loads that article. */
    @Test
    fun aColdStartArticlePushOpensTheArticle() {
        val pushed = clicked(payload("WebGoodsDetailActivity", extra = """{"ProductType":"11","ArticleId":"a9","ArticleUrl":"https://h5.example/article/9"}"""))
        val browser = start(pushed, BrowserActivity::class.java).get()
        val article = start(nextStarted(browser)!!, WebGoodsDetailActivity::class.java).get()
        val loaded = shadowOf(article.findViewById<WebView>(R.id.mWeb)).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("https://h5.example/article/9"))
    }

    /** With the main screen running, an H5 push opens the promo page directly. */
    @Test
    fun withTheAppRunningAPushOpensItsPageDirectly() {
        mainScreenRunning(true)
        val opened = clicked(payload("", "https://h5.example/618", """{"Pid":"p9"}"""))
        mainScreenRunning(false)
        assertEquals(Act618Activity::class.java.name, opened.component?.className)
        assertEquals("https://h5.example/618", opened.getStringExtra("url"))
        assertEquals("p9", opened.getStringExtra("pid"))
    }

    /** Opened with no url (as the 618 banner opens it), the promo page loads its default page over https. */
    @Test
    fun thePromoPageWithoutAUrlLoadsItsDefaultPageOverHttps() {
        val page = start(Intent(app, Act618Activity::class.java), Act618Activity::class.java).get()
        val loaded = shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith("https://h5.app.example/"))
    }

    /** A push naming no known screen and carrying no url just brings up the app (its current or its launch screen). */
    @Test
    fun anUnknownPushLaunchesTheApp() {
        val started = clicked(payload("NoSuchActivity"))
        val expected = SharkApp.activity?.javaClass?.name
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        assertEquals(expected, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    /** A tapped Aliyun notification carrying no extraMap (title and summary only) just brings up the app. */
    @Test
    fun anOpenedAliyunNotificationWithoutExtrasLaunchesTheApp() {
        app.sendBroadcast(Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.packageName)
                .putExtra("title", "今日好价").putExtra("summary", "爆款低至9.9元"))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity ?: throw AssertionError("nothing was started")
        val expected = SharkApp.activity?.javaClass?.name
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        assertEquals(expected, started.component?.className)
    }
}
