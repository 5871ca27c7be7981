package com.torromex

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.torromex.activity.H5Activity
import com.torromex.activity.MainActivity
import com.torromex.activity.VideoGuideNewActivity
import com.torromex.fragment.HomeMineFragment
import com.torromex.fragment.HomeRebateFragment
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.NewUserAgreementDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.security.Permission
import java.time.Duration

/**
 * Runs the app from its launcher against the backend stand-in (stubs/server): MainActivity with the
 * user-agreement dialog, the first-run guide video, then the main screen with its tabs. Each screen
 * it reaches is saved as a PNG under target/screens. The other tests check one job each of the start
 * and the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Set before the app builds its HTTP clients, so they go to the stand-in.
            println("backend stand-in at " + Backend.address)
        }
    }

    /** Exit statuses the app asked for; the guard below turns them into exceptions. */
    private val exits = mutableListOf<Int>()

    @Before
    fun guardExitAndResetAppStatics() {
        // The app ends its process on refusal and on crashes (CrashHandler); in the test JVM that
        // is recorded and turned into an exception instead.
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission?) {}
            override fun checkPermission(perm: Permission?, context: Any?) {}
            override fun checkExit(status: Int) {
                synchronized(exits) { exits.add(status) }
                throw ExitCalled(status)
            }
        })
        // App statics outlive a test; the debounce time would block the next test's starts.
        com.torromex.ext.lastClickTime = 0
    }

    @After
    fun dropExitGuard() {
        @Suppress("DEPRECATION")
        System.setSecurityManager(null)
    }

    /** Lets background work (HTTP to the stand-in) finish and runs what it posts to the UI. */
    private fun settle(ms: Long = 1500) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        synchronized(exits) { assertTrue("the app tried to end its process: $exits", exits.isEmpty()) }
    }

    private fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: throw AssertionError("no launcher activity in the manifest")
    }

    private fun <T : Activity> start(intent: Intent, cls: Class<T>): ActivityController<T> {
        assertEquals(cls.name, intent.component?.className)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        settle()
        return controller
    }

    private fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Draws the activity window and any dialog shown over it into target/screens/NAME.png. */
    private fun saveScreen(name: String, activity: Activity, dialog: Dialog? = null): File {
        val decor = activity.window.decorView
        layOut(decor, 720, 1280)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(0xFFFFFFFF.toInt())
        decor.draw(canvas)
        if (dialog != null) {
            val dv = dialog.window!!.decorView
            layOut(dv, decor.width, decor.height)
            canvas.drawColor(0x99000000.toInt())
            val gravity = dialog.window!!.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val top = if (gravity == Gravity.BOTTOM) decor.height - dv.height else (decor.height - dv.height) / 2
            canvas.save()
            canvas.translate(((decor.width - dv.width) / 2).toFloat(), top.toFloat())
            dv.draw(canvas)
            canvas.restore()
        }
        val dir = File("target/screens")
        dir.mkdirs()
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
        return file
    }

    private fun layOut(view: View, width: Int, height: Int) {
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
    }

    /**
     * First launch: the agreement dialog; accepting opens the guide video; closing it returns to
     * MainActivity, which then opens the main screen with its five pages.
     */
    @Test
    fun startsFromTheLauncherAndReachesTheMainScreen() {
        val main = start(launcherIntent(), MainActivity::class.java)
        val agreement = shownDialog()
        assertTrue("the agreement dialog is shown", agreement is NewUserAgreementDialog)
        saveScreen("01-agreement", main.get(), agreement)

        agreement!!.findViewById<View>(R.id.tvAgreement).performClick()
        settle()
        val guideIntent = nextStarted(main.get())
        assertNotNull("accepting opens the next screen", guideIntent)
        main.pause().stop()
        val guide = start(guideIntent!!, VideoGuideNewActivity::class.java)
        saveScreen("02-guide-video", guide.get())
        guide.get().findViewById<View>(R.id.close).performClick()
        assertTrue(guide.get().isFinishing)
        guide.pause().stop().destroy()

        main.restart().resume()
        settle()
        val browserIntent = nextStarted(main.get())
        assertNotNull("MainActivity opens the main screen", browserIntent)
        assertTrue(main.get().isFinishing)
        val browser = start(browserIntent!!, BrowserActivity::class.java)
        assertTrue(BrowserActivity.isRunning())
        val pages = browser.get().homePages!!
        assertEquals(5, pages.adapter!!.count)
        assertTrue(pages.getCurFragment(0) is HomeRebateFragment)
        saveScreen("03-main-screen", browser.get())
        browser.pause().stop().destroy()
    }

    @Test
    fun theNextLaunchSkipsTheAgreement() {
        com.torromex.manager.AppSettings.setUserAgreementShown(true)
        com.torromex.manager.AppSettings.setLabelFalse("key_show_guide_video")
        val main = start(launcherIntent(), MainActivity::class.java)
        assertNull(shownDialog())
        val next = nextStarted(main.get())
        assertEquals(BrowserActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun refusingTheAgreementEndsTheApp() {
        val main = start(launcherIntent(), MainActivity::class.java)
        val agreement = shownDialog()!!
        try {
            agreement.findViewById<View>(R.id.tvRefuse).performClick()
        } catch (e: ExitCalled) {
        }
        synchronized(exits) {
            assertEquals(listOf(0), exits)
            exits.clear()
        }
        assertNull(nextStarted(main.get()))
    }

    @Test
    fun theBottomTabsSwitchPages() {
        val browser = start(Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java), BrowserActivity::class.java)
        val act = browser.get()
        val pager = act.homePages as ViewPager
        val tabs = intArrayOf(R.id.tabRebate, R.id.tabDouVideo, R.id.tabVideo, R.id.tabCollege, R.id.tabMine)
        for (i in tabs.indices.reversed()) {
            act.findViewById<View>(tabs[i]).performClick()
            settle(300)
            assertEquals(i, pager.currentItem)
            assertTrue(act.findViewById<View>(tabs[i]).isSelected)
            assertFalse(act.findViewById<View>(tabs[(i + 1) % tabs.size]).isSelected)
        }
        act.findViewById<View>(R.id.tabMine).performClick()
        settle(300)
        assertTrue(act.homePages!!.getCurFragment(4) is HomeMineFragment)
        assertNotNull(act.findViewById<View>(R.id.mineUserBox))
        saveScreen("04-mine-page", act)
    }

    @Test
    fun aPushActExtraOpensItsScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
        intent.putExtra("act", H5Activity::class.java.simpleName)
        intent.putExtra("url", "https://h5.example/push")
        intent.putExtra("pid", "42")
        val browser = start(intent, BrowserActivity::class.java)
        val opened = nextStarted(browser.get())
        assertEquals(H5Activity::class.java.name, opened?.component?.className)
        assertEquals("https://h5.example/push", opened!!.getStringExtra("url"))
        assertEquals("42", opened.getStringExtra("pid"))
        assertFalse(opened.hasExtra("act"))
    }
}

private class ExitCalled(val status: Int) : SecurityException("exit($status)")
