/*
 * Implements PushService for vivo. A new token listener first receives any token that reached
 * PushRegistry before it existed. The switch methods turn vivo push on or off through PushClient
 * and report the outcome asynchronously. The click listener is only stored. VivoCoreReceiver and
 * VivoPushActionListener read tokenListener from the instance registered in PushRegistry, so this
 * object must be registered under VIVO for them to find it.
 */
package com.calsavik.pushlibrary.channel.vivo

import android.content.Context

import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

class VivoPushService(val context: Context) :
    PushService {

    override fun setOnObtainTokenListener(tokenListener: OnObtainTokenListener): PushService {
        this.tokenListener = tokenListener
        // A type other than NONE marks a token that a receiver parked. It is delivered once, then
        // the registry is reset so a later listener does not receive it again.
        if (PushRegistry.currentType != PushManager.PushType.NONE) {
            tokenListener.onObtainToken(PushRegistry.currentKey,PushRegistry.currentType)
            PushRegistry.currentKey = ""
            PushRegistry.currentType = PushManager.PushType.NONE
        }
        return this
    }


    override fun setSwitchResultListener(resultListener: SwitchResultListener): PushService {
        PushClient.getInstance(context).turnOnPush(object :IPushActionListener{
            override fun onStateChanged(state: Int) {
                // State 0 maps to true; any other state code maps to false.
                if (state==0){
                    resultListener.onResult(true)
                }else{
                    resultListener.onResult(false)
                }
            }
        })
        return this
    }

    override fun clearSwitchResultListener(resultListener: SwitchResultListener): PushService {
        // Uses the same mapping as turnOnPush: state 0 gives true and anything else gives false.
        PushClient.getInstance(context).turnOffPush(object :IPushActionListener{
            override fun onStateChanged(state: Int) {
                if (state==0){
                    resultListener.onResult(true)
                }else{
                    resultListener.onResult(false)
                }
            }
        })
        return this
    }

    override fun setOnNotificationClickListener(listener: OnNotificationClickListener): PushService {
        clickListener=listener
        return this
    }

    override fun setOnMsgArriveListener(listener: OnMsgArriveListener): PushService {
        return this
    }
    var tokenListener: OnObtainTokenListener?=null
    var clickListener: OnNotificationClickListener?=null

}
