/*
 * Exercises InvitationCodeActivity and InviteActivity under Robolectric against the backend, with
 * AccountKit registering and signing in accounts and reading users back from the server. submit
 * builds the code screen, types a code and presses submit, and leaves the caller to wait for the
 * outcome with poll. The tests check both the server's user record and the local userInfo row, so
 * a bind has to reach both.
 */
package com.torromex.invite

import android.view.View
import android.widget.EditText
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.InvitationCodeActivity
import com.torromex.activity.InviteActivity
import com.torromex.db.DatabaseManager
import com.torromex.widget.NewUserInviteRewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Binding an inviter's code on InvitationCodeActivity, and its refusal; the new friends InviteActivity reports. */
@RunWith(RobolectricTestRunner::class)
class InvitationCodeTest {

    @Before
    fun setUp() {
        Backend.address
        // Every test starts from an emptied database, so userInfoDao holds only the signed-in
        // user.
        GoodsKit.freshDatabase()
    }

    private fun submit(code: String): InvitationCodeActivity {
        val act = Robolectric.buildActivity(InvitationCodeActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.inviteCode_edit).setText(code)
        act.findViewById<View>(R.id.submitInviteCode).performClick()
        return act
    }

    @Test
    fun bindingAnInvitersCodeMakesTheUserTheirFan() {
        // The inviter is a separately registered account whose own invite code is read; signIn
        // then signs in the user who binds it.
        val inviter = AccountKit.user(AccountKit.register()).getString("SelfInviteCode")
        AccountKit.signIn()
        val act = submit(inviter)
        // Finishing is the screen's sign that the bind succeeded.
        poll { act.isFinishing }
        assertEquals(inviter, AccountKit.user().getString("MasterInviteCode"))
        // single() also confirms that only one user row is stored.
        assertEquals(inviter, DatabaseManager.session!!.userInfoDao.loadAll().single().masterInviteCode)
    }

    @Test
    fun theUsersOwnCodeIsRefused() {
        AccountKit.signIn()
        val act = submit(AccountKit.user().getString("SelfInviteCode"))
        // The refusal comes as a toast, and the submit button stays enabled so another code can be
        // tried.
        poll { ShadowToast.getTextOfLatestToast() == "不能填写自己的邀请码" }
        assertTrue(act.findViewById<View>(R.id.submitInviteCode).isEnabled)
        assertFalse(act.isFinishing)
        // An empty MasterInviteCode on the server means no inviter was bound.
        assertEquals("", AccountKit.user().getString("MasterInviteCode"))
    }

    @Test
    fun closingTheInviteScreenBeforeItsNewFriendsArriveShowsNoRewardDialog() {
        AccountKit.signIn()
        // A newly registered account binds the current user's code, which gives InviteActivity one
        // new friend to report.
        AccountKit.call("/plus/user/invite?inviteCode=" + AccountKit.user().getString("SelfInviteCode"), token = AccountKit.register())
        // Resumed without running the main looper, so the friend stat answer (1 new friend) is handled after the close.
        val act = Robolectric.buildActivity(InviteActivity::class.java).create().start().resume().get()
        act.finish()
        // settle delivers that answer to the finished screen; the latest dialog must not be the
        // reward dialog.
        GoodsKit.settle()
        assertNull(ShadowDialog.getLatestDialog() as? NewUserInviteRewardDialog)
    }
}
