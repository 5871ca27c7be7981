/*
 * Handles Heytap registration callbacks for the OPPO channel. It reports the register ID to
 * ThirdPushManager and hands it to OppoPushService's token listener, or parks it in PushRegistry's
 * shared slot when there is no listener.
 */
package com.calsavik.pushlibrary.channel.oppo

import android.content.Context

import com.alibaba.sdk.android.push.ThirdPushManager
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

class OppoCallbackService(val context: Context): ICallBackResultService {

    var oppoService:OppoPushService? = null

    init {
        // Looked up once at construction; null if no matching OPPO service is registered, which
        // sends tokens to the parking slot.
        oppoService = PushRegistry.services[PushManager.PushType.OPPO] as? OppoPushService
    }


    override fun onRegister(responseCode: Int, registerID: String?) {
        // The ID is reported only when it is non-empty. The listener or parking slot below still
        // receives a null or empty ID, and responseCode is never checked.
        if (!registerID.isNullOrEmpty()){
            ThirdPushManager.reportToken(context, registerID, ThirdPushManager.ThirdPushBrand.OPPO)
        }
        // Requests the notification status; the SDK answers through onGetNotificationStatus.
        HeytapPushManager.getNotificationStatus()

        if(null != oppoService?.tokenListener){
            oppoService?.tokenListener?.onObtainToken(registerID, PushManager.PushType.OPPO)
        }else{
            // 尚无监听者时先保存，待设置监听者后再回调
            PushRegistry.currentKey = registerID
            PushRegistry.currentType = PushManager.PushType.OPPO
        }
    }


    override fun onUnRegister(responseCode: Int) {
    }

    override fun onGetPushStatus(responseCode: Int, status: Int) {
    }

    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
    }

    override fun onSetPushTime(p0: Int, p1: String?) {
    }
}
