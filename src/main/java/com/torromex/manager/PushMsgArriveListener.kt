/*
 * Logs each arriving push message and, when a context is given, hands its JSON payload to
 * ThirdPartyPushHandler.handleBlockedPush.
 */
package com.torromex.manager

import android.content.Context
import android.util.Log
import com.torromex.activity.thirdparty_push.ThirdPartyPushHandler
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import org.json.JSONObject

class PushMsgArriveListener : OnMsgArriveListener {
    override fun onMsgArrive(context: Context?, s: String?) {
        Log.e(PushTokenManager.tag, "MsgArrive: $s")
        val h = context?.let { ThirdPartyPushHandler(it, JSONObject(s)) }
        h?.handleBlockedPush()
    }
}
