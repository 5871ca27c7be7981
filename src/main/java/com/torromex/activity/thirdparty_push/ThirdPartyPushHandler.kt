/*
 * Routes an opened push payload to a handler chosen by the activity name in its "body" JSON
 * object. The constructor strips any package prefix from body.activity and matches the rest
 * exactly against the names held in the companion, picking an IReceivePush. If nothing matches, it
 * picks H5Push when body carries a non-empty url, and otherwise launches the app at once.
 * finishPush later passes the payload to that receiver and reports extra.msgPushId, while
 * handleBlockedPush reacts inside the running app by substring matching. The companion names are
 * mutable shared state, so a setter call changes routing for every instance built afterwards.
 */
package com.torromex.activity.thirdparty_push

import android.content.Context
import android.content.Intent
import com.torromex.logging.logD
import com.torromex.activity.thirdparty_push.actions.ElemeLandPush
import com.torromex.activity.thirdparty_push.actions.FreeBuyPush
import com.torromex.activity.thirdparty_push.actions.FreebuyedDialogPush
import com.torromex.activity.thirdparty_push.actions.GoodsDetailPush
import com.torromex.activity.thirdparty_push.actions.H5Push
import com.torromex.activity.thirdparty_push.actions.HelpTaskPush
import com.torromex.activity.thirdparty_push.actions.LoginPush
import com.torromex.activity.thirdparty_push.actions.OrderRecordPush
import com.torromex.activity.thirdparty_push.actions.RebateWithdrawPush
import com.torromex.activity.thirdparty_push.actions.ShopRebateFlowPush
import com.torromex.activity.thirdparty_push.actions.WithdrawRecordPush
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.app.SharkApp
import com.torromex.manager.PushTokenManager
import com.torromex.presenter.AccountPresenter
import com.torromex.presenter.ConfigPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.AddHelperEvent
import com.torromex.widget.CommentRedPacketDialog
import com.torromex.widget.FreebuyedBuyDialog
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class ThirdPartyPushHandler(private var context: Context, private var bodyEntry: JSONObject) {

    /**
     * Stays null when the constructor launched the app directly, so finishPush then skips the
     * receiver step.
     */
    private var receiver: IReceivePush? = null

    init {
        // The payload must contain a "body" object, because getJSONObject throws JSONException
        // when it is absent.
        val thisPackageName = bodyEntry.getJSONObject("body").optString("activity") ?: ""
        // strip the package prefix so only the activity name is matched
        val activityName = if (thisPackageName.contains(".")) {
            // Only the text after the last dot is kept. "x.OrderRecordActivity" and
            // "x.y.OrderRecordActivity" both give "OrderRecordActivity".
            thisPackageName.substring(thisPackageName.lastIndexOf(".") + 1, thisPackageName.length)
        } else {
            thisPackageName
        }
        // Names are read from the companion at construction time, so any setter must be called
        // before the handler is built for the change to take effect.
        when (activityName) {
            shopRebateFlowActivity -> receiver = ShopRebateFlowPush()
            orderRecordActivity -> receiver = OrderRecordPush()
            // Both the native and web goods detail names share one receiver.
            goodsDetailActivity, webGoodsDetailActivity -> receiver = GoodsDetailPush()
            withdrawRecordActivity -> receiver = WithdrawRecordPush()
            helpTaskActivity -> receiver = HelpTaskPush()
            freeBuyActivity -> receiver = FreeBuyPush()
            loginActivity -> receiver = LoginPush()
            rebateWithdrawActivity -> receiver = RebateWithdrawPush()
            elemeLandActivity -> receiver = ElemeLandPush()
            freeBuyFinishActivity -> receiver = FreebuyedDialogPush()
            else -> {
                // Example: activity "com.x.Unknown" with url "" launches the app here, during
                // construction, before finishPush is ever called.
                val url = bodyEntry.getJSONObject("body").optString("url", "")
                if (url.isNotEmpty()) {
                    receiver = H5Push()
                } else {
                    launchApp(context)
                }
            }
        }
    }

    companion object {

        /**
         * Private vars shared by all instances; only the companion setters below change them.
         */
        private var orderRecordActivity = "OrderRecordActivity"
        private var goodsDetailActivity = "GoodsDetailActivity"
        private var withdrawRecordActivity = "WithdrawRecordActivity"
        private var helpTaskActivity = "HelpTaskActivity"
        private var rebateWithdrawActivity = "RebateWithdrawActivity"
        private var loginActivity = "LoginActivity2"
        private var freeBuyActivity = "FreeBuyActivity"
        private var elemeLandActivity = "ElemeLandActivity"
        private var shopRebateFlowActivity = "ShopRebateFlowActivity"
        private var freeBuyFinishActivity = "Flag_FreeBuyFinishActivity"
        private var webGoodsDetailActivity = "WebGoodsDetailActivity"

        /**
         * Only seven names have setters; the order record, goods detail, withdraw record and help
         * task names keep their defaults.
         */
        fun setWebGoodsDetailActivity(webGoodsDetailActivity: String) {
            Companion.webGoodsDetailActivity = webGoodsDetailActivity
        }

        fun setFreeBuyFinishActivity(freeBuyFinishActivity: String) {
            Companion.freeBuyFinishActivity = freeBuyFinishActivity
        }

        fun setLoginActivity(loginActivity: String) {
            this.loginActivity = loginActivity
        }

        fun setFreeBuyActivity(freeBuyActivity: String) {
            this.freeBuyActivity = freeBuyActivity
        }

        fun setRebateWithdrawActivity(rebateWithdrawActivity: String) {
            this.rebateWithdrawActivity = rebateWithdrawActivity
        }

        fun setShopRebateFlowActivity(shopRebateFlowActivity: String) {
            this.shopRebateFlowActivity = shopRebateFlowActivity
        }

        fun setElemeLandActivity(elemeLandActivity: String) {
            this.elemeLandActivity = elemeLandActivity
        }

        /**
         * Each getter returns the current value, including any earlier setter change.
         */
        fun getOrderRecordActivity(): String {
            return orderRecordActivity
        }

        fun getGoodsDetailActivity(): String {
            return goodsDetailActivity
        }

        fun getWithdrawRecordActivity(): String {
            return withdrawRecordActivity
        }

        fun getHelpTaskActivity(): String {
            return helpTaskActivity
        }

        fun getRebateWithdrawActivity(): String {
            return rebateWithdrawActivity
        }

        fun getLoginActivity(): String {
            return loginActivity
        }

        fun getFreeBuyActivity(): String {
            return freeBuyActivity
        }

        fun getElemeLandActivity(): String {
            return elemeLandActivity
        }

        fun getShopRebateFlowActivity(): String {
            return shopRebateFlowActivity
        }

        fun getFreeBuyFinishActivity(): String {
            return freeBuyFinishActivity
        }

        fun getWebGoodsDetailActivity(): String {
            return webGoodsDetailActivity
        }

        // brings the current activity to the front, or starts the app's launch activity
        fun launchApp(context: Context) {
            if (SharkApp.activity != null) {
                val intent = Intent(context, SharkApp.activity?.javaClass)
                // Assigning flags replaces all earlier flags, so it must come before the addFlags
                // calls. CLEAR_TOP with SINGLE_TOP reuses an existing instance and removes the
                // activities above it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Needed because context may not be an Activity, and Android requires NEW_TASK to
                // start an activity from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // With no current activity recorded, this starts the package's launcher entry
                // instead.
                context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
            }
        }
    }

    /**
     * die is logged and passed unchanged to the receiver; this class does not read it otherwise.
     */
    fun finishPush(die: Boolean = false) {

        if (context == null || bodyEntry == null) return

        logD(PushTokenManager.tag, "die:$die \n ${bodyEntry.toString()}")

        // Does nothing when receiver is null, for example after the constructor's launchApp path.
        receiver?.handlePush(context, bodyEntry, die)

        try {
            // A missing "extra" gives null and skips the report. If extra exists but has no
            // msgPushId, optString yields an empty string, and that value is still reported.
            val extra = bodyEntry?.optJSONObject("extra")
            val msgPushId = extra?.optString("msgPushId")
            msgPushId?.let {
                PushTokenManager.reportOpenedMsg(msgPushId)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Handles a push that was not opened, by reacting inside the running app. Each name only
     * needs to appear somewhere in the raw activity string, so a prefixed value still matches.
     */
    fun handleBlockedPush() {
        bodyEntry?.also {
            val jBody = it.optJSONObject("body")
            val activity = jBody.optString("activity")
            // Branches are tested in order and the first contained name wins.
            if (activity != null && activity.contains(orderRecordActivity)) {
                logD("u-push", "返利推送被拦截")
                AccountPresenter.instance.showFlowDialog(null, true)
            }else if (activity != null && activity.contains(helpTaskActivity)) {
                val extra = it.optJSONObject("extra")
                extra?.let {
                    val orderId = extra.optString("OrderId")
                    val commissionFee = extra.optString("CommissionFee")
                    // Example: OrderId "12345" gives 12345, while a missing or non-numeric value
                    // like "abc" gives 0.
                    val oid = try {
                        java.lang.Long.parseLong(orderId)
                    } catch (e: Exception) {
                        0L
                    }
                    // The commission fee is forwarded as its raw string, and the event is typed as
                    // a help tip.
                    RxBus.post(AddHelperEvent(CommentRedPacketDialog.TipType.HELP, commissionFee, oid))
                    logD("u-push", "助力推送被拦截")
                }
            } else if (activity != null && activity.contains(freeBuyFinishActivity)) {
                logD("u-push", "福利购复购推送被拦截")
                context?.let {
                    // The dialog is built on the main thread, using the current SharkApp activity
                    // as its context. Nothing is shown when no activity is recorded.
                    context.runOnUiThread {
                        SharkApp.activity?.let {
                            FreebuyedBuyDialog(context = it).showAndReqData()
                        }

                    }

                }
            } else if (activity != null && activity.contains(rebateWithdrawActivity)) {
                // This branch only refreshes user info and shows no dialog here.
                ConfigPresenter().refreshUserInfo()
            }
        }

    }

}
