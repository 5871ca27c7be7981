package com.torromex

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torromex.activity.H5Activity
import com.torromex.activity.MainActivity
import com.torromex.fragment.HomeMineFragment
import com.torromex.manager.AppSettings
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.tkl.NorTklFindCodeDiscountDialog
import com.torromex.widget.tkl.NotFindDiscountDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * One job of the start and the main screen each, through the app as it joins itself (the first
 * launch with the agreement is StartAppTest).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartJobsTest : AppHarness() {

    @Test
    fun theNextLaunchSkipsTheAgreement() {
        // With the agreement marked as shown and the guide-video label off, the test expects
        // MainActivity to show no dialog and to start BrowserActivity directly.
        AppSettings.setUserAgreementShown(true)
        AppSettings.setLabelFalse("key_show_guide_video")
        val main = start(launcherIntent(), MainActivity::class.java)
        assertNull(shownDialog())
        assertEquals(BrowserActivity::class.java.name, nextStarted(main.get())?.component?.className)
    }

    @Test
    fun refusingTheAgreementEndsTheApp() {
        val main = start(launcherIntent(), MainActivity::class.java)
        val agreement = shownDialog()!!
        // The refuse click asks for exit status 0; the guard records it and throws ExitCalled,
        // which is caught here so that the checks below still run.
        try {
            agreement.findViewById<View>(R.id.tvRefuse).performClick()
        } catch (e: ExitCalled) {
        }
        // Cleared under the same lock the guard adds with, because any later settle() fails while
        // exits is not empty.
        synchronized(exits) {
            assertEquals(listOf(0), exits)
            exits.clear()
        }
        // Refusing must not have started any other screen.
        assertNull(nextStarted(main.get()))
    }

    @Test
    fun theBottomTabsSwitchPages() {
        val app = RuntimeEnvironment.getApplication()
        val act = start(Intent(app, BrowserActivity::class.java), BrowserActivity::class.java).get()
        val pages = act.homePages!!
        val tabs = intArrayOf(R.id.tabRebate, R.id.tabDouVideo, R.id.tabVideo, R.id.tabCollege, R.id.tabMine)
        // Going from the last tab down, the tab checked as unselected at step i is the one clicked
        // just before it, i + 1; at i = 4 the modulo wraps to index 0, tabRebate.
        for (i in tabs.indices.reversed()) {
            act.findViewById<View>(tabs[i]).performClick()
            settle(300)
            assertEquals(i, pages.currentItem)
            assertTrue(act.findViewById<View>(tabs[i]).isSelected)
            assertFalse(act.findViewById<View>(tabs[(i + 1) % tabs.size]).isSelected)
        }
        // The loop ends on page 0, so this click changes the page again, and the Mine fragment
        // with its mineUserBox must then exist at position 4.
        act.findViewById<View>(R.id.tabMine).performClick()
        settle(300)
        assertTrue(pages.getCurFragment(4) is HomeMineFragment)
        assertNotNull(act.findViewById<View>(R.id.mineUserBox))
    }

    @Test
    fun aPushActExtraOpensItsScreen() {
        // Starts BrowserActivity as a push would; the test expects url and pid to be passed on to
        // H5Activity, and the act extra to be left out.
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

    @Test
    fun aCopiedGoodsLinkOrCodeIsParsedOnReturnToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val browser = start(Intent(app, BrowserActivity::class.java), BrowserActivity::class.java)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Copies the text, then pauses and resumes the screen so that its return path sees the
        // clip; 2500 ms leaves time for the backend lookup, and the dialog still showing is
        // returned.
        fun copyAndReturn(text: String): Dialog? {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text))
            browser.pause().resume()
            settle(2500)
            return shownDialog()
        }
        // A link of a catalogue item: its discount.
        val found = copyAndReturn("【淘宝】夏季纯棉短袖T恤 https://item.taobao.com/item.htm?id=652314587201")
        assertTrue(found is NorTklFindCodeDiscountDialog)
        // The goods' column beside the cover has room for its title and rebate.
        val title = found!!.findViewById<TextView>(R.id.goods_title)
        val rebate = found.findViewById<TextView>(R.id.share)
        // Widths are only non-zero once the dialog has been laid out; a zero width would mean the
        // column beside the cover got no room.
        assertTrue(title.width > 0 && rebate.width > 0)
        assertTrue(title.text.contains("夏季纯棉短袖T恤"))
        assertEquals("返现¥3.12", rebate.text.toString())
        // Dismissed because shownDialog() returns the latest dialog only while it shows, so the
        // next step cannot pick this one up.
        found.dismiss()
        // A code the backend does not know: the offer to search for it.
        val notFound = copyAndReturn("￥Zx9Qw8Er7Ty￥")
        assertTrue(notFound is NotFindDiscountDialog)
        // The search offer must echo the copied code unchanged, including its ￥ marks.
        assertEquals("￥Zx9Qw8Er7Ty￥", notFound!!.findViewById<TextView>(R.id.searchContent)!!.text.toString())
    }
}
