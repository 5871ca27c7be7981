/*
 * Opens RebateWithdrawActivity from a push without reading its body. When `appDead` is true, it
 * starts BrowserActivity with the target's simple name under "act". Otherwise it starts the target
 * directly with clear-top, single-top and new-task flags.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

//返利提现推送跳转
class RebateWithdrawPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        val intent: Intent
        // No try surrounds this code. A startActivity failure propagates to the caller, and the
        // context Activity is then left unfinished.
        if (appDead) {
            LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
            intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putString("act", RebateWithdrawActivity::class.java.simpleName)
            intent.putExtras(bundle)
        } else {
            intent = Intent(context, RebateWithdrawActivity::class.java)
            // The assignment resets the flags first; the two adds then complete the set.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }
}
