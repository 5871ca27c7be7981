/*
 * Huawei channel implementation of PushService. It stores the listeners that other classes read:
 * HmsCoreService uses tokenListener and DeeplinkActivity uses clickListener. Setting the token
 * listener also delivers any token stored in PushRegistry and then clears it. The two switch
 * methods turn HMS push on or off. They report the asynchronous result as a boolean through the
 * given SwitchResultListener. Every setter returns this so calls can be chained.
 */
package com.calsavik.pushlibrary.channel.huawei

import android.content.Context

import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.push.HmsMessaging
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry
import com.calsavik.pushlibrary.PushService
import com.calsavik.pushlibrary.resultlistener.OnMsgArriveListener
import com.calsavik.pushlibrary.resultlistener.OnNotificationClickListener
import com.calsavik.pushlibrary.resultlistener.OnObtainTokenListener
import com.calsavik.pushlibrary.resultlistener.SwitchResultListener

//华为推送
class HuaweiPushService(var context: Context) : PushService {


    /**
     * Called by HmsCoreService.onNewToken; while this is null, tokens are stored in PushRegistry
     * instead.
     */
    var tokenListener: OnObtainTokenListener? = null
    /**
     * Invoked by DeeplinkActivity with the intent's extra when the Huawei service is the
     * registered one.
     */
    var clickListener: OnNotificationClickListener? = null
    /**
     * Stored only; nothing shown here calls it.
     */
    var msgArriveListener: OnMsgArriveListener? = null
    override fun setOnObtainTokenListener(tokenListener: OnObtainTokenListener): PushService {
        this.tokenListener = tokenListener
        // NONE means no token is waiting. Any other type means a token arrived before a listener
        // existed, so it is delivered now.
        if (PushRegistry.currentType != PushManager.PushType.NONE) {
            this.tokenListener?.onObtainToken(
                PushRegistry.currentKey,
                PushRegistry.currentType
            )
            // Resetting to "" and NONE makes the stored token go out once; a second call finds
            // NONE and delivers nothing.
            PushRegistry.currentKey = ""
            PushRegistry.currentType = PushManager.PushType.NONE
        }
        return this
    }

    override fun setSwitchResultListener(resultListener: SwitchResultListener): PushService {

        // Despite the name, this turns push on and does not keep the listener. The listener only
        // gets the outcome when the HMS task completes.
        HmsMessaging.getInstance(context).turnOnPush()
            .addOnCompleteListener(TurnOnListener(resultListener))

        return this
    }

    override fun clearSwitchResultListener(resultListener: SwitchResultListener): PushService {
        // Turns push off; the listener gets true or false when the task completes.
        HmsMessaging.getInstance(context).turnOffPush()
            .addOnCompleteListener(TurnOffListener(resultListener))
        return this
    }

    override fun setOnNotificationClickListener(listener: OnNotificationClickListener): PushService {
        this.clickListener = listener
        return this
    }

    override fun setOnMsgArriveListener(listener: OnMsgArriveListener): PushService {
        this.msgArriveListener = listener

        return this
    }

    /**
     * Maps task.isSuccessful to onResult(true) or onResult(false); the failure's exception is not
     * passed on.
     */
    private class TurnOnListener(private val resultListener: SwitchResultListener) : OnCompleteListener<Void> {

        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                resultListener.onResult(true)
            } else {
                resultListener.onResult(false)
            }

        }
    }

    private class TurnOffListener(private val resultListener: SwitchResultListener) :
        OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                resultListener.onResult(true)
            } else {
                resultListener.onResult(false)
            }
        }
    }

}
