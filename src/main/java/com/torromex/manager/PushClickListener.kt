/*
 * Handles a tap on a push notification by wrapping its JSON payload in a ThirdPartyPushHandler and
 * finishing the push, passing true only when BrowserActivity reports it is not running.
 */
package com.torromex.manager

import android.content.Context
import android.util.Log
import com.torromex.activity.thirdparty_push.ThirdPartyPushHandler
import com.torromex.ui.index.BrowserActivity
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import org.json.JSONObject

class PushClickListener : OnNotificationClickListener {
    override fun onNotificationClick(context: Context?, jsonString: String?) {
        // With a null context no handler is built, so the branches below only log.
        val h = context?.let { ThirdPartyPushHandler(it, JSONObject(jsonString))  }
        if (BrowserActivity.isRunning()){
            Log.e(PushTokenManager.tag, "onNotificationClick->app running: $jsonString")
            h?.finishPush()
        }else{
            Log.e(PushTokenManager.tag, "onNotificationClick->app not run: $jsonString")
            h?.finishPush(true)
        }
    }
}
