/*
 * Implements PushService for Xiaomi. It stores the token, click and arrival listeners, which
 * XiaoMiiCoreReceiver reads through PushRegistry. It also toggles Mi push with MiPushClient.
 */
package com.calsavik.pushlibrary.channel.xiaomi

import android.content.Context

import com.xiaomi.mipush.sdk.MiPushClient
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

class XiaoMiPushService(val context: Context) : PushService {
    override fun setOnObtainTokenListener(tokenListener: OnObtainTokenListener): PushService {
        this.tokenListener = tokenListener
        // Delivers a token that XiaoMiiCoreReceiver parked in PushRegistry before any listener
        // existed. It then resets the registry to NONE so the token is handed out only once.
        if (PushRegistry.currentType != PushManager.PushType.NONE) {
            tokenListener.onObtainToken(PushRegistry.currentKey,PushRegistry.currentType)
            PushRegistry.currentKey = ""
            PushRegistry.currentType = PushManager.PushType.NONE
        }
        return this
    }


    override fun setSwitchResultListener(resultListener: SwitchResultListener): PushService {
        MiPushClient.enablePush(context);
        // Reports true right after the call, without waiting for any Mi push result.
        resultListener.onResult(true)
        return this
    }

    override fun clearSwitchResultListener(resultListener: SwitchResultListener): PushService {
        MiPushClient.disablePush(context)
        // Likewise reports true immediately after disablePush.
        resultListener.onResult(true)
        return this
    }

    override fun setOnNotificationClickListener(listener: OnNotificationClickListener): PushService {
        clickListener=listener
        return this
    }

    override fun setOnMsgArriveListener(listener: OnMsgArriveListener): PushService {
        msgArriveListener=listener
        return this
    }
    var tokenListener: OnObtainTokenListener?=null

    var clickListener: OnNotificationClickListener?=null

    /**
     * Checked by XiaoMiiCoreReceiver.onNotificationMessageArrived; while it is null, arriving
     * messages are not parsed.
     */
    var msgArriveListener: OnMsgArriveListener?=null
}
