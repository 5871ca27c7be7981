/*
 * Creates a real order for a signed-in user through the backend and opens its help page, then
 * checks the invite button with no helper turns used and with all of them used. openHelpTask
 * records a product click and an order path, reads back the first order, and has new accounts help
 * it. It then starts HelpTaskActivity with the intent the activity's own start method builds.
 */
package com.torromex.order

import android.widget.TextView
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.HelpTaskActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The order-help page (HelpTaskActivity): the owner of an order invites friends to help while turns are left. */
@RunWith(RobolectricTestRunner::class)
class HelpTaskTest {

    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
        // Reset so a click time kept from an earlier test does not count against the clicks here.
        com.torromex.ext.lastClickTime = 0
    }

    private fun openHelpTask(helpers: Int): HelpTaskActivity {
        AccountKit.signIn()
        AccountKit.call("/plus/UnionProduct/UploadProductClick", JSONObject().put("ItemId", "652314587201"))
        // The nanoTime suffix keeps each run's order id unique.
        AccountKit.call("/ShoppingMall/OrderPath/999999?orderId=H${System.nanoTime()}&path=1")
        val order = AccountKit.call("/plus/ShoppingMall/order").getJSONObject("data").getJSONArray("OrderEntityBos").getJSONObject(0)
        // Friends help through their own clients.
        repeat(helpers) { AccountKit.call("/OrderHelp", JSONObject().put("Id", order.getString("Id")), AccountKit.register()) }
        val app = RuntimeEnvironment.getApplication()
        HelpTaskActivity.start(app, order.getString("Id").toLong())
        // start is called on the application, and the intent it launched is taken from the shadow,
        // so the screen sees the same extras a real caller sends.
        val act = Robolectric.buildActivity(HelpTaskActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The rebate text starting with 可再返 is the sign that the order data has loaded.
        poll { act.findViewById<TextView>(R.id.textResidueRebate).text.startsWith("可再返") }
        return act
    }

    @Test
    fun theOwnerOfAFreshOrderInvitesFriends() {
        val invite = openHelpTask(helpers = 0).findViewById<TextView>(R.id.btnInviteFriendHelp)
        assertEquals("邀请好友助力", invite.text.toString())
        invite.performClick()
        poll { ShadowDialog.getLatestDialog() is HelpTaskActivity.ShareWxDialog }
    }

    @Test
    fun allHelperTurnsUsedGiveTheFullReward() {
        // Three helpers use every turn in this setup.
        val act = openHelpTask(helpers = 3)
        assertEquals("您已获得全额奖励", act.findViewById<TextView>(R.id.btnInviteFriendHelp).text.toString())
    }
}
