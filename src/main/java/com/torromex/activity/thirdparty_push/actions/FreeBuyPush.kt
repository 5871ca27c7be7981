/*
 * Opens FreeBuyActivity from a push. When `appDead` is true, it goes through BrowserActivity with
 * an "act" name; otherwise it starts FreeBuyActivity directly with clear-top flags. The push body
 * is only logged. A failed start is logged instead of thrown, and a context that is an Activity is
 * finished in every case.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.FreeBuyActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

/**
 * 打开免费购买页面。
 */
class FreeBuyPush : IReceivePush {

    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        LogUtils.logD(this, "u-push", "thirdparty bodyEntry：$bodyEntry")
        // The try wraps only the intent building and the start. The finally block still finishes
        // the context Activity when startActivity throws.
        try {
            val intent: Intent
            if (appDead) {
                LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
                intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val bundle = Bundle()
                bundle.putString("act", FreeBuyActivity::class.java.simpleName)
                intent.putExtras(bundle)
            } else {
                intent = Intent(context, FreeBuyActivity::class.java)
                // CLEAR_TOP and SINGLE_TOP reuse an existing FreeBuyActivity in the task. NEW_TASK
                // lets the start work from a non-Activity context.
                intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logE(this, "u-push", "eror" + e.message)
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
