/*
 * Opens the ElemeLandActivity screen from a third-party push; the push body is not read. When
 * `appDead` is true, the launch goes through BrowserActivity, which carries the target's simple
 * class name under "act". Otherwise the target is started directly.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torromex.activity.ElemeLandActivity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

//饿了么专享
class ElemeLandPush : IReceivePush {
    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        val intent: Intent
        // There is no try/catch here. If startActivity throws, the exception reaches the caller
        // and the finish call below does not run.
        if (appDead) {
            LogUtils.logD(this, "u-push", "thirdparty bodyEntry：die")
            intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putString("act", ElemeLandActivity::class.java.simpleName)
            intent.putExtras(bundle)
        } else {
            intent = Intent(context, ElemeLandActivity::class.java)
            // Assigning `flags` replaces any earlier flags before the two additions. With
            // CLEAR_TOP plus SINGLE_TOP, a running ElemeLandActivity in the task is reused, and
            // the activities above it are removed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The push-handling activity is finished after the start. A non-Activity context (a
        // notification or receiver callback) has nothing to finish.
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }
}
