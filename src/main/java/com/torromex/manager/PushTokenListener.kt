/*
 * Receives a token from the push library; except on the brands matched by isVivoOppoOrMeizu, it
 * makes that token the only entry in tokenMap, keyed by the push type name, with null stored as an
 * empty string, and reports it.
 */
package com.torromex.manager

import android.util.Log
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener

class PushTokenListener : OnObtainTokenListener {
    override fun onObtainToken(token: String?, type: PushManager.PushType) {
        Log.e(PushTokenManager.tag, "obtainToken: $token===$type")
        if (!PushTokenManager.isVivoOppoOrMeizu()) {
            PushTokenManager.tokenMap?.clear()
            PushTokenManager.tokenMap?.put(type.name, token ?: "")
            PushTokenManager.reportPushToken()
        }
    }

}
