/*
 * Handles vivo push callbacks. A clicked notification opens the activity named in its skip
 * content. A new registration ID is reported to the Alibaba third-party push channel, then passed
 * to the VIVO service's token listener. If no listener is set yet, the ID is parked in
 * PushRegistry until VivoPushService.setOnObtainTokenListener delivers it.
 */
package com.calsavik.pushlibrary.channel.vivo

import android.content.Context
import android.content.Intent
import android.util.Log

import com.alibaba.sdk.android.push.ThirdPushManager
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

class VivoCoreReceiver : OpenClientPushMessageReceiver() {
    /**
     * Read once when the receiver is created; it is null if no VIVO service is registered, and
     * then tokens go to the PushRegistry fallback.
     */
    var pushService = PushRegistry.services[PushManager.PushType.VIVO] as? VivoPushService //需要的地方设置 tokenListener

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        Log.i("HmsCoreService", "")
        val intent = Intent()
        // Nothing is started when the message is null or has no skip content.
        msg?.takeIf { !it.skipContent.isNullOrEmpty() }?.let {
            intent.setClassName(context!!, it.skipContent)
            // The new-task flag is needed because the start comes from a receiver context rather
            // than an activity.
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
            //从消息中获取自定义参数
            intent.putExtra("AliAgooMsgID", it.params["AliAgooMsgID"] as String?)
            intent.putExtra("vivo_payload", it.params["vivo_payload"] as String?)
            context.startActivity(intent)
        }

    }

    override fun onReceiveRegId(context: Context?, s: String?) {
        // //同步App的RegId到服务端//上传事件
        if (!s.isNullOrEmpty()) {
            ThirdPushManager.reportToken(
                context,
                s,
                ThirdPushManager.ThirdPushBrand.VIVO
            )
        }

        if (pushService?.tokenListener != null) {
            pushService?.tokenListener?.onObtainToken(s,PushManager.PushType.VIVO)
        } else {
            PushRegistry.currentKey = s
            PushRegistry.currentType = PushManager.PushType.VIVO
        }

    }

}
