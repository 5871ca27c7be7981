/*
 * Opens OrderRecordActivity from a push. Before launching, it stores the current TimeManager time
 * under "LASTQUERYTIME" in AppSettings. The launch goes through BrowserActivity with an "act" name
 * when `appDead` is true, or to OrderRecordActivity directly. Both intents get the same order-type
 * and enter-type extras. Errors are logged, and a context that is an Activity is finished.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torromex.activity.OrderRecordActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.manager.AppSettings
import com.torromex.ui.index.BrowserActivity
import com.calsavik.base.util.TimeManager
import org.json.JSONObject

//订单记录推送跳转
class OrderRecordPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        try {
            val extra = bodyEntry.optJSONObject("extra")
            // A missing "extra" object or a missing "Deeps" key both give 0.
            val deeps = extra?.optInt("Deeps", 0) ?: 0
            // This write happens before the intent is built, so it is kept even if the start later
            // fails.
            AppSettings.setCateTime("LASTQUERYTIME", TimeManager.getInstance().getTime())
            val intent: Intent
            if (appDead) {
                LogUtils.logE(this, "u-push", "die")
                intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("act", OrderRecordActivity::class.java.simpleName)
            } else {
                intent = Intent(context, OrderRecordActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Any non-zero Deeps collapses to 1. For example, Deeps 3 gives 1 and Deeps 0 gives 0.
            val initDeeps = if (deeps != 0) 1 else 0
            // These extras are added after the branch, so both the BrowserActivity route and the
            // direct route carry them.
            intent.putExtra("KEY_ORSER_TYPE", 1)
            intent.putExtra("KEY_ORDER_ENTER_TYPE", initDeeps)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logE(this, "u-push", "eror" + e.message)
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
