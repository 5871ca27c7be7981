/*
 * Opens HelpTaskActivity for the order named in the push's "extra.OrderId". The id is parsed to a
 * Long and passed as "key_orderid_01", either through BrowserActivity with an "act" name when
 * `appDead` is true, or to HelpTaskActivity directly. A missing or empty id opens nothing, and a
 * context that is an Activity is finished in every case.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torromex.activity.HelpTaskActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

//帮幅务推送跳转
class HelpTaskPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        try {
            // These early returns happen inside the try, so the finally block still finishes the
            // context Activity.
            val extra = bodyEntry.optJSONObject("extra") ?: return
            val orderId = extra.optString("OrderId")
            if (orderId.isEmpty()) return
            LogUtils.logE(this, "ReceiveHelpTaskPush", "" + extra.toString())
            val intent: Intent
            if (appDead) {
                intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A non-numeric OrderId throws NumberFormatException here. The catch logs it, and
                // no activity is started.
                intent.putExtra("key_orderid_01", orderId.toLong())
                intent.putExtra("act", HelpTaskActivity::class.java.simpleName)
            } else {
                intent = Intent(context, HelpTaskActivity::class.java)
                intent.putExtra("key_orderid_01", orderId.toLong())
                intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logE(this, "ReceiveHelpTaskPush", "" + e.toString())
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
