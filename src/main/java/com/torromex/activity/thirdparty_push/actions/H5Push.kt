/*
 * Opens a web page from a push. The URL comes from "body" and the Pid from "extra". When `appDead`
 * is true, BrowserActivity receives the url, the pid and H5Activity's name under "act". Otherwise
 * Act618Activity is started directly with the same url and pid, plus H5Type.OTHER. If the start
 * fails, a plain BrowserActivity is opened instead, and a context that is an Activity is finished.
 */
package com.torromex.activity.thirdparty_push.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torromex.activity.Act618Activity
import com.torromex.activity.H5Activity
import com.torromex.activity.thirdparty_push.receivePush.IReceivePush
import com.torromex.data.enums.H5Type
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import org.json.JSONObject

/**
 * 打开H5类型的页面
 */
class H5Push : IReceivePush {

    override fun handlePush(context: Context, bodyEntry: JSONObject, appDead: Boolean) {
        // This sits outside the try. A push without "body" throws to the caller before anything is
        // started.
        val childBody = bodyEntry.getJSONObject("body")
        val extra = bodyEntry.optJSONObject("extra")
        LogUtils.logE(this, "u-push", "childBody：$childBody")
        val url = childBody.optString("url")
        // A missing "extra" gives an empty pid rather than an error.
        val pid = extra?.optString("Pid") ?: ""
        try {
            val intent: Intent
            if (appDead) {
                intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("url", url)
                intent.putExtra("act", H5Activity::class.java.simpleName)
                intent.putExtra("pid", pid)
            } else {
                intent = Intent(context, Act618Activity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("from", H5Type.OTHER)
                intent.putExtra("pid", pid)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // The fallback start is itself outside any catch. If it throws, the exception still
            // propagates after the finally block finishes the context.
            val intent = Intent(context, BrowserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } finally {
            (context as? Activity)?.finish()
        }
    }
}
