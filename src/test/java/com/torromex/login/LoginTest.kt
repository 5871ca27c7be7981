/*
 * Drives the SMS login flow of LoginActivity2 through its views, with AccountKit supplying new
 * phone numbers and the codes the backend issues for them. askCode and enterCode split the flow in
 * two, so a test can enter a right or a wrong code on the same screen. askCode returns only after
 * the code page is visible. Results are read from AppPrefs.loginToken, the userInfo table and the
 * backend's userInfo answer for that token. The last test checks that the WeChat login fragment
 * comes back after the activity is recreated.
 */
package com.torromex.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.activity.UserInfoActivity
import com.torromex.db.DatabaseManager
import com.torromex.manager.AppPrefs
import com.torromex.ui.login.LoginWeChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Phone SMS login on LoginActivity2 (send code, log in with it, token and user stored) and logout. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
        // Cleared so a token left by another test cannot make the user look signed in, and so an
        // empty token after a refused code shows nothing was stored.
        AppPrefs.loginToken = ""
    }

    /** Types the phone, asks for the code, and waits for the code page; returns the activity. */
    private fun askCode(phone: String): LoginActivity2 {
        val act = Robolectric.buildActivity(LoginActivity2::class.java).setup().get()
        act.findViewById<EditText>(R.id.loginPhoneNum).setText(phone)
        act.findViewById<View>(R.id.nextStep).performClick()
        poll { act.findViewById<View>(R.id.layoutVerifySms).visibility == View.VISIBLE }
        return act
    }

    private fun enterCode(act: LoginActivity2, code: String) {
        val boxes = act.findViewById<LinearLayout>(R.id.smsCode)
        // Each digit goes into its own EditText child of smsCode, in order, so the code must not
        // be longer than the number of boxes.
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        act.findViewById<View>(R.id.nextStep_sms).performClick()
    }

    @Test
    fun smsLoginStoresTheTokenAndTheUserAndCloses() {
        val phone = AccountKit.newPhone()
        val act = askCode(phone)
        enterCode(act, AccountKit.smsCode(phone))
        // The activity finishes only after the login succeeded.
        poll { act.isFinishing }
        val token = AppPrefs.loginToken
        // the stored token is one the backend issued for this phone, and the user row is this user
        assertEquals(phone, AccountKit.call("/plus/user/userInfo", token = token).getJSONObject("data").getString("MobilePhone"))
        assertEquals(phone, DatabaseManager.session!!.userInfoDao.loadAll().single().mobilePhone)
    }

    @Test
    fun aWrongCodeIsRefusedAndNothingIsStored() {
        val phone = AccountKit.newPhone()
        val act = askCode(phone)
        // Adds one to each digit modulo 10, so every digit differs while the length stays the
        // same; for example, 1239 becomes 2340.
        val wrong = AccountKit.smsCode(phone).map { '0' + ((it - '0' + 1) % 10) }.joinToString("")
        enterCode(act, wrong)
        poll { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("", AppPrefs.loginToken)
        assertFalse(act.isFinishing)
    }

    @Test
    fun logoutFromUserInfoClearsTheToken() {
        AccountKit.signIn()
        val act = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        act.findViewById<View>(R.id.exitBox).performClick()
        // Logout takes effect at once: the token and finishing are checked right after the click,
        // without polling.
        assertEquals("", AppPrefs.loginToken)
        assertTrue(act.isFinishing)
    }

    @Test
    fun theWechatLoginPageSurvivesARestart() {
        val controller = Robolectric.buildActivity(LoginActivity2::class.java).setup()
        controller.get().findViewById<View>(R.id.login4WX).performClick()
        // Idling lets the fragment transaction commit before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is LoginWeChatFragment })

        controller.recreate() // e.g. a rotation: the system rebuilds the shown fragments
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is LoginWeChatFragment })
    }
}
