/*
 * Opens WithdrawRecordActivity and passes a "withdrawType" taken from the push's "extra.opentype".
 * One Bundle is shared by both routes. When `appDead` is true, it also holds the "act" class name
 * for BrowserActivity. The type is added after the branch, so either intent carries it.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.WithdrawRecordActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

//提现记录推送跳转
class WithdrawRecordPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        val bundle = Bundle()
        val extra = bodyEntry.optJSONObject("extra")
        // optInt gives 1 when the key is missing. A null extra makes this null, which becomes 1
        // when the value is stored below.
        val openType = extra?.optInt("opentype", 1)
        val intent: Intent
        if (appDead) {
            LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
            intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            bundle.putString("act", WithdrawRecordActivity::class.java.simpleName)
        } else {
            intent = Intent(context, WithdrawRecordActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // For example, an "extra" of {"opentype":2} gives 2, and a push with no "extra" gives 1.
        bundle.putInt("withdrawType", openType ?: 1)
        // The bundle is attached only after the type is added, so both routes carry it.
        intent.putExtras(bundle)
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }
}
