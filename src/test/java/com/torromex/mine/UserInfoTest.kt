/*
 * Drives UserInfoActivity for a user signed in before each test, and checks that edits reach both
 * the backend, read through AccountKit, and the stored userInfo row. The choice dialog's
 * RecyclerView is measured and laid out by hand so that its rows exist to be clicked. The privacy
 * test swaps AppPrefs.loginToken to make one update fail and then restores it. That shows the
 * switch turns back after a failure and still goes through afterwards.
 */
package com.torromex.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.UserInfoActivity
import com.torromex.db.DatabaseManager
import com.torromex.manager.AppPrefs
import com.torromex.widget.dialog.CommontDialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Editing the user's info on UserInfoActivity: the choice reaches the backend and the stored user. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
        AccountKit.signIn()
    }

    @Test
    fun choosingAnAgeUpdatesTheBackendAndTheStoredUser() {
        val act = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        act.findViewById<View>(R.id.userAge).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.chooseContent)
        // The list is sized to a 720 by 1280 area so that at least two rows are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        // Child 1 picks the second option; the chosen age is read back from the screen instead of
        // being assumed.
        list.getChildAt(1).performClick()
        val age = act.findViewById<TextView>(R.id.userAge_value).text.toString()
        assertTrue(age.isNotEmpty())
        // Waits for the update's success toast before checking the backend and the database.
        poll { ShadowToast.getTextOfLatestToast() == "更新个人数据成功" }
        assertEquals(age, AccountKit.call("/plus/user/userInfo").getJSONObject("data").getString("Age"))
        assertEquals(age, DatabaseManager.session!!.userInfoDao.loadAll().single().age)
    }

    @Test
    fun aFailedPrivacyUpdateTurnsTheSwitchBackWithoutAskingToClose() {
        val act = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Kept so the session can be restored for the second half.
        val token = AppPrefs.loginToken
        AppPrefs.loginToken = "expired" // the backend no longer accepts this session
        val privacy = act.findViewById<SwitchButton>(R.id.orderPri)
        privacy.performClick()
        // The loading view hides when the request ends, whatever its result.
        poll { act.findViewById<View>(R.id.updateInfoLoading).visibility == View.GONE }
        assertFalse(privacy.isChecked)
        assertFalse(ShadowDialog.getLatestDialog() is CommontDialog2) // no "close privacy?" question

        AppPrefs.loginToken = token // signed in again, the user's own toggle still goes through
        privacy.performClick()
        poll { ShadowToast.getTextOfLatestToast() == "更新个人数据成功" }
        assertTrue(privacy.isChecked)
        // The server now holds IsHideOrder as true for this user.
        assertTrue(AccountKit.user().getBoolean("IsHideOrder"))
    }
}
