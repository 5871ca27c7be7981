/*
 * Holds the OPPO channel's listeners, which OppoCallbackService reads when registration finishes.
 * Setting the token listener also flushes a token parked in PushRegistry before any listener
 * existed. Setting or clearing a switch listener resumes or pauses Heytap push and reports success
 * at once.
 */
package com.calsavik.pushlibrary.channel.oppo

import android.content.Context

import com.heytap.msp.push.HeytapPushManager
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

class OppoPushService(val context:Context) : PushService{

    /**
     * Null until set; while null, OppoCallbackService parks tokens in PushRegistry instead.
     */
    var tokenListener : OnObtainTokenListener? = null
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
        // Setting a switch listener resumes push and clearing one pauses it, as on the other
        // channels. Success is reported at once, without waiting for the SDK.
        HeytapPushManager.resumePush()
        resultListener.onResult(true)
        return this
    }

    override fun clearSwitchResultListener(resultListener: SwitchResultListener): PushService {
        // The pause is requested and success is reported in the same call, without waiting for any
        // SDK result.
        HeytapPushManager.pausePush()
        resultListener.onResult(true)
        return this
    }

    override fun setOnNotificationClickListener(listener: OnNotificationClickListener): PushService {
        // The listener is kept here for other code to read.
        clickListener = listener
        return this
    }

    override fun setOnMsgArriveListener(listener: OnMsgArriveListener): PushService {
        return this
    }
}
