/*
 * Holds the Meizu channel's listeners for MZCoreReceiver to read. It also delivers a token that
 * arrived before any listener was set. Switch requests report success at once and make no SDK
 * call.
 */
package com.calsavik.pushlibrary.channel.meizu

import android.content.Context

import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

class MeizuPushService (val context: Context, val id: String, val key: String): PushService{

    /**
     * Read by MZCoreReceiver when registration completes; null until set here.
     */
    var tokenListener : OnObtainTokenListener? =null
    var clickListener: OnNotificationClickListener? = null

    override fun setOnObtainTokenListener(tokenListener: OnObtainTokenListener): PushService {
        this.tokenListener = tokenListener
        // 回调在设置监听者之前已收到的token
        if (PushRegistry.currentType != PushManager.PushType.NONE){
            tokenListener.onObtainToken(PushRegistry.currentKey, PushRegistry.currentType)
            PushRegistry.currentKey = ""
            PushRegistry.currentType = PushManager.PushType.NONE
        }
        return this
    }

    override fun setSwitchResultListener(resultListener: SwitchResultListener): PushService {
        // Success is reported at once, with no Meizu SDK call behind it.
        resultListener.onResult(true)
        return this
    }

    override fun clearSwitchResultListener(resultListener: SwitchResultListener): PushService {
        resultListener.onResult(true)
        return this
    }

    override fun setOnNotificationClickListener(listener: OnNotificationClickListener): PushService {
        clickListener = listener
        return this
    }

    override fun setOnMsgArriveListener(listener: OnMsgArriveListener): PushService {
        return this
    }
}
