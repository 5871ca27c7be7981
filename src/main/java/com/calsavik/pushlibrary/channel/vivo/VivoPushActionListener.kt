/*
 * Handles the result of vivo push actions. On every state change it reads the current registration
 * ID from PushClient and reports it to the Alibaba channel when it is non-empty. It then delivers
 * the ID to the VIVO token listener, or stores it in PushRegistry for later pickup.
 */
package com.calsavik.pushlibrary.channel.vivo

import android.content.Context

import com.alibaba.sdk.android.push.ThirdPushManager
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

class VivoPushActionListener(val context: Context) : IPushActionListener {

    var pushService = PushRegistry.services[PushManager.PushType.VIVO] as? VivoPushService //需要的地方设置 tokenListener
    override fun onStateChanged(state: Int) {
        // 获取RegID
        val regID = PushClient.getInstance(context).regId
        if (!regID.isNullOrEmpty()) {
            ThirdPushManager.reportToken(
                context,
                regID,
                ThirdPushManager.ThirdPushBrand.VIVO
            )
        }


        if (pushService?.tokenListener != null) {
            // The ID is passed on even when it is null or empty; only the Alibaba report above
            // checks for that.
            pushService?.tokenListener?.onObtainToken(regID,PushManager.PushType.VIVO)
        } else {
            PushRegistry.currentKey = regID
            PushRegistry.currentType = PushManager.PushType.VIVO
        }
    }
}
