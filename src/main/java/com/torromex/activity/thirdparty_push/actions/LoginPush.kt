/*
 * Opens LoginActivity2 from a push; the body is only logged. When `appDead` is true, it starts
 * BrowserActivity with LoginActivity2's simple name under "act". Otherwise it starts
 * LoginActivity2 directly, reusing an existing instance through clear-top flags. Start errors are
 * logged, and a context that is an Activity is finished afterwards.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.LoginActivity2
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

/**
 * 打开登录页面
 */
class LoginPush : IReceivePush {

    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        LogUtils.logD(this, "u-push", "thirdparty bodyEntry：$bodyEntry")
        // The finally block runs on success and on failure, so the context Activity does not stay
        // open after a failed start.
        try {
            val intent: Intent
            if (appDead) {
                LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
                intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val bundle = Bundle()
                bundle.putString("act", LoginActivity2::class.java.simpleName)
                intent.putExtras(bundle)
            } else {
                intent = Intent(context, LoginActivity2::class.java)
                // Setting `flags` drops any earlier flags. The two calls that follow add
                // SINGLE_TOP and NEW_TASK on top of CLEAR_TOP.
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
