/*
 * Opens ShopRebateFlowActivity from a push; the push content is ignored. When `appDead` is true,
 * the launch goes through BrowserActivity with the target's simple name under "act". Otherwise the
 * target starts directly, and an existing instance is reused through clear-top and single-top
 * flags.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.ShopRebateFlowActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

//打开到店流水
class ShopRebateFlowPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        val intent: Intent
        // Without a try, an exception from startActivity reaches the caller, and the finish after
        // it is skipped.
        if (appDead) {
            LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
            intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putString("act", ShopRebateFlowActivity::class.java.simpleName)
            intent.putExtras(bundle)
        } else {
            intent = Intent(context, ShopRebateFlowActivity::class.java)
            // NEW_TASK is added because the context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }
}
