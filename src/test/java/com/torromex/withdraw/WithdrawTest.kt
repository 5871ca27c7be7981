/*
 * Checks the withdraw screens against the backend, using accounts made for each test through
 * AccountKit. Some users are registered as bound to WeChat, with or without the new-user red
 * packet. Others come from AccountKit.signIn, with no payment account bound. Each test clicks
 * through WithdrawActivity, BandAlipayActivity or RebateWithdrawActivity. It then polls the
 * server-side user, the local database or a toast until the expected result appears. The last test
 * edits the backend's served withdraw settings through reflection and restores them in a finally
 * block.
 */
package com.torromex.withdraw

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torromex.AccountKit
import com.torromex.GoodsKit
import com.torromex.GoodsKit.poll
import com.torromex.Backend
import com.torromex.R
import com.torromex.activity.BandAlipayActivity
import com.torromex.activity.InviteActivity
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.activity.WithdrawActivity
import com.torromex.activity.WithdrawRecordActivity
import com.torromex.db.DatabaseManager
import com.torromex.widget.BandPaymentDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Withdrawing task money to WeChat (WithdrawActivity), its record, its refusals, its task options, binding Alipay,
 * and withdrawing the shopping rebate (RebateWithdrawActivity) the way the backend serves.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    /**
     * Each test starts with a fresh local database and a click time of 0.
     */
    @Before
    fun setUp() {
        Backend.address
        GoodsKit.freshDatabase()
        com.torromex.ext.lastClickTime = 0
    }

    /** A user bound to WeChat at login, holding the new-user red packet when [credited]. */
    private fun signInWithWechat(credited: Boolean) {
        // The phone number is new on every call. The UnionId and OpenId are derived from it, so
        // each WeChat binding is unique.
        val phone = AccountKit.newPhone()
        val token = AccountKit.register(phone, JSONObject().put("UnionId", "u$phone").put("BindChannel", "wx").put("OpenId", "o$phone"))
        // The red packet is credited before the token is stored, so the app sees the credited
        // balance at its first load.
        if (credited) AccountKit.call("/CashFlow/NoobRedPackage/999999", token = token)
        AccountKit.store(token)
    }

    /** WithdrawActivity once its amounts have loaded. */
    private fun openWithdraw(): WithdrawActivity {
        val act = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // The screen counts as ready once its list of amounts has at least one entry.
        poll { (act.findViewById<RecyclerView>(R.id.canChooseMoneyList).adapter?.itemCount ?: 0) > 0 }
        return act
    }

    /**
     * Prefers the text in the app's custom toast view and falls back to a plain toast's text.
     * Returns null if neither exists.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMsg)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /**
     * The balance as the server reports it for the stored user.
     */
    private fun amount() = AccountKit.user().getDouble("Amount")

    @Test
    fun withdrawingLowersTheBalanceAndShowsInTheRecords() {
        signInWithWechat(credited = true)
        val act = openWithdraw()
        act.findViewById<View>(R.id.toWithDraw).performClick()
        poll { amount() == 0.7 } // the first amount offered, 0.3, left the 1.00 red packet
        // The on-screen label is polled separately, because it updates after the server balance
        // does.
        poll { act.findViewById<TextView>(R.id.canWithdrawMoney).text.toString().toDouble() == 0.7 }

        act.findViewById<View>(R.id.withdrawRecord).performClick()
        // The record screen is built from the intent the withdraw screen started.
        val records = Robolectric.buildActivity(WithdrawRecordActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        // Records reach the local database asynchronously. Exactly one row, for 0.3, must exist.
        poll { DatabaseManager.session!!.withdrawRecordDao.loadAll().isNotEmpty() }
        assertEquals(0.3, DatabaseManager.session!!.withdrawRecordDao.loadAll().single().amount.toDouble(), 1e-9)
        assertEquals(View.VISIBLE, records.findViewById<View>(R.id.recordList).visibility)
    }

    @Test
    fun withdrawalsAreRefusedOncePerDayWithoutBalanceAndWithoutWechat() {
        signInWithWechat(credited = true)
        val act = openWithdraw()
        act.findViewById<View>(R.id.toWithDraw).performClick()
        // The first withdrawal succeeds. The second click on the same day is checked right after
        // the click, with no poll.
        poll { toast() == "已申请提现，将于24小时内到账" }
        act.findViewById<View>(R.id.toWithDraw).performClick()
        assertEquals("一天只能提现一次哦", toast())

        // A second user without the red packet gets the no-balance refusal on the first click.
        signInWithWechat(credited = false)
        openWithdraw().findViewById<View>(R.id.toWithDraw).performClick()
        assertEquals("余额不足", toast())

        // A user from signIn has no WeChat binding, so the click opens the bind-payment dialog and
        // the balance stays 0.
        AccountKit.signIn()
        openWithdraw().findViewById<View>(R.id.toWithDraw).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BandPaymentDialog)
        assertEquals(0.0, amount(), 0.0)
    }

    @Test
    fun bindingAlipayStoresTheAccountAndReturnsIt() {
        AccountKit.signIn()
        val act = Robolectric.buildActivity(BandAlipayActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.userName).setText("张三")
        // An account that is neither a phone number nor an email is refused with a toast, and no
        // request is made.
        act.findViewById<EditText>(R.id.alipayAcount).setText("not-an-account")
        act.findViewById<View>(R.id.toBand).performClick()
        assertEquals("支付宝账号为手机号或邮箱", toast())

        act.findViewById<EditText>(R.id.alipayAcount).setText("pay@example.com")
        act.findViewById<View>(R.id.toBand).performClick()
        poll { act.isFinishing }
        // The screen finishes with result code 200 and returns the account under the rebate
        // screen's key. The server stores the same account as AliID.
        assertEquals(200, shadowOf(act).resultCode)
        assertEquals("pay@example.com", shadowOf(act).resultIntent.getStringExtra(RebateWithdrawActivity.getAlipayAccountKey()))
        assertEquals("pay@example.com", AccountKit.call("/plus/userCash/getPayInfo").getJSONObject("data").getString("AliID"))
    }

    @Test
    fun theShopRebateGoesToTheServedWechatAccount() {
        val phone = AccountKit.newPhone()
        // Builds a settled rebate. The user registers, a product click is recorded, and an order
        // is set on its path. The payment is then dated long ago, and the bill income call settles
        // it.
        val token = AccountKit.register(phone, JSONObject().put("UnionId", "u$phone").put("BindChannel", "wx").put("OpenId", "o$phone"))
        AccountKit.call("/plus/UnionProduct/UploadProductClick", JSONObject().put("ItemId", "652314587201"), token)
        AccountKit.call("/ShoppingMall/OrderPath/999999?orderId=R$phone&path=1", token = token)
        AccountKit.paidLongAgo(token)
        AccountKit.call("/plus/user/billIncome", token = token) // the order's 3.12 commission settles
        AccountKit.store(token)

        val act = Robolectric.buildActivity(RebateWithdrawActivity::class.java).setup().get()
        // The no-threshold section turning visible marks that the rebate screen has loaded.
        poll { act.findViewById<View>(R.id.noThreshold_Withdraw).visibility == View.VISIBLE }
        // The checkbox is ticked before the withdraw click.
        act.findViewById<CheckBox>(R.id.checkWMK).isChecked = true
        act.findViewById<View>(R.id.toWithDraw).performClick()
        // The whole rebate is withdrawn, so the server's ShopRebate drops to 0.00.
        poll { AccountKit.user().getString("ShopRebate") == "0.00" }
    }

    @Test
    fun anEmptyRebateBalanceIsTooLittleToWithdraw() {
        signInWithWechat(credited = false)
        val users = DatabaseManager.session!!.userInfoDao
        val user = users.loadAll().single().apply { shopRebate = null } // no rebate stored: the label is empty
        users.deleteAll()
        // The user row is replaced by a delete followed by an insert of the copy with a null
        // rebate.
        users.insert(user)

        val act = Robolectric.buildActivity(RebateWithdrawActivity::class.java).setup().get()
        poll { act.findViewById<View>(R.id.noThreshold_Withdraw).visibility == View.VISIBLE }
        // With no stored rebate, the label is empty. A request for 1 is refused, and the server's
        // rebate stays at 0.00.
        assertEquals("", act.findViewById<TextView>(R.id.canWithdrawMoney).text.toString())
        act.findViewById<EditText>(R.id.withdrawNum).setText("1")
        act.findViewById<View>(R.id.toWithDraw).performClick()
        assertEquals("当前余额不足", toast())
        assertEquals("0.00", AccountKit.user().getString("ShopRebate"))
    }

    @Test
    fun anInviteOptionLeadsToInvitingFriends() {
        AccountKit.signIn()
        val act = openWithdraw()
        val list = act.findViewById<RecyclerView>(R.id.canChooseMoneyList)
        // Waits until the view holder at position 2 is bound before clicking it.
        poll { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // 5.00, invite 1 friend
        assertEquals("前往邀请好友", act.findViewById<TextView>(R.id.currentWithdrawState).text.toString())
        act.findViewById<View>(R.id.currentWithdrawState).performClick()
        // Only the started activity's class name is compared; a missing intent gives null and
        // fails.
        assertEquals(InviteActivity::class.java.name, shadowOf(act).nextStartedActivity?.component?.className)
    }

    @Test
    fun bindingAlipayFromTheBindDialogOpensTheBindingAndLeavesNoLoading() {
        AccountKit.signIn() // no Alipay account bound
        // Reads a private field declared on the object's own class. getDeclaredField does not
        // search superclasses.
        fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // The live JSON the backend serves, reached through its data and content fields. Changes
        // take effect on the next request.
        val served = (Backend.server!!.field("data").field("content") as JsonObject).getAsJsonObject("withdraw")
        // The original value is kept and put back in finally, so later tests see the served
        // settings unchanged.
        val source = served.get("CashSource")
        served.addProperty("CashSource", 0) // the stand-in serves Alipay as the rebate's pay method
        try {
            val act = Robolectric.buildActivity(RebateWithdrawActivity::class.java).setup().get()
            poll { act.findViewById<View>(R.id.noThreshold_Withdraw).visibility == View.VISIBLE }
            act.findViewById<View>(R.id.toWithDraw).performClick()
            val dialog = ShadowDialog.getLatestDialog() as BandPaymentDialog
            // The dialog must report that Alipay is unbound. Its bandWXpay button must then open
            // BandAlipayActivity.
            assertEquals("支付宝未绑定", dialog.findViewById<TextView>(R.id.payText).text.toString())
            dialog.findViewById<View>(R.id.bandWXpay).performClick()
            assertEquals(BandAlipayActivity::class.java.name, shadowOf(act).nextStartedActivity?.component?.className)
            // After the bind screen opens, the rebate screen's loading view must not be visible.
            assertTrue("the loading is left showing", act.findViewById<View>(R.id.loading).visibility != View.VISIBLE)
        } finally {
            served.add("CashSource", source)
        }
    }
}
