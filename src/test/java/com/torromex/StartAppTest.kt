package com.torromex

import android.view.View
import com.torromex.activity.MainActivity
import com.torromex.activity.VideoGuideNewActivity
import com.torromex.fragment.HomeMineFragment
import com.torromex.fragment.HomeRebateFragment
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.NewUserAgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, run from its launcher against the backend stand-in: MainActivity with the
 * user-agreement dialog, the first-run guide video, then the main screen with its tabs. Each screen
 * it reaches is saved as a PNG under target/screens (`mvn -B test -Dtest=StartAppTest`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest : AppHarness() {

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
        saveScreen("03-main-screen", browser.get(), shownDialog())

        browser.get().findViewById<View>(R.id.tabMine).performClick()
        settle()
        assertEquals(4, pages.currentItem)
        assertTrue(pages.getCurFragment(4) is HomeMineFragment)
        saveScreen("04-mine-page", browser.get(), shownDialog())
        browser.pause().stop().destroy()
    }
}
