/*
 * Receives Meizu push SDK callbacks and passes registration results and pass-through messages on
 * to the app. On a successful registration the pushId is reported to ThirdPushManager under the
 * MEIZU brand and then given to the Meizu service's token listener. If that listener is not set
 * yet, the pushId is parked in PushRegistry.currentKey and currentType, where
 * MeizuPushService.setOnObtainTokenListener picks it up later. The OPPO callback uses the same
 * parking slot. A failed registration gives the listener an empty token and clears the slot to
 * NONE; most other callbacks only defer to the superclass.
 */
package com.calsavik.pushlibrary.channel.meizu

import android.content.Context
import android.content.Intent
import android.util.Log

import com.alibaba.sdk.android.push.ThirdPushManager
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

class MZCoreReceiver :MzPushMessageReceiver(){

    /**
     * Set once per receiver instance in init. It is null when the registry has no MZ entry yet,
     * and then every token goes to the parking slot.
     */
    var meizuService:MeizuPushService? = null

    init {

        // The safe cast yields null instead of throwing when the MZ entry is some other
        // PushService type.
        meizuService = PushRegistry.services[PushManager.PushType.MZ] as? MeizuPushService

    }



    /**
     * 注册的结果，注册成功后会返回pushId，可以根据pushId进行通知与消息的推送
     */
    override fun onRegisterStatus(context: Context?, status: RegisterStatus?) {
        Log.e("PushManager",
            "onRegisterStatus: ${status?.code}")
        // The code is compared as a string. A null status gives null, which is not "200", so it
        // takes the failure branch.
        if(status?.code=="200") {
            // apply returns its receiver unchanged, so pushId is still status.pushId after the
            // report; the report is made before any listener is told.
            val pushId = status?.pushId.apply {

                ThirdPushManager.reportToken(context, this, ThirdPushManager.ThirdPushBrand.MEIZU)

            }
            // A null service and a service without a listener both fail this check and fall
            // through to parking the token.
            if(null != meizuService?.tokenListener){
                meizuService?.tokenListener?.onObtainToken(pushId, PushManager.PushType.MZ)
            }else{
                // 尚无监听者时先保存，待设置监听者后再回调
                PushRegistry.currentKey = pushId
                PushRegistry.currentType = PushManager.PushType.MZ
            }
        }else{
            // The listener is told with an empty token, so it cannot tell a failure from an empty
            // pushId.
            if(null != meizuService){
                meizuService?.tokenListener?.onObtainToken("",PushManager.PushType.MZ)
            }
            // Any token parked earlier, including one parked by the OPPO callback, is discarded
            // here.
            PushRegistry.currentKey = ""
            PushRegistry.currentType = PushManager.PushType.NONE

        }
    }

    /**
     * 反注册的结果，取消注册后再也接收不到通知与消息了
     */
    override fun onUnRegisterStatus(context: Context?, status: UnRegisterStatus?) {
    }

    /**
     * 检查通知栏和透传消息开关状态回调
     */
    override fun onPushStatus(context: Context?, status: PushSwitchStatus?) {
    }

    /**
     * 标签的结果
     */
    override fun onSubTagsStatus(context: Context?, status: SubTagsStatus?) {
    }

    /**
     * 别名的结果
     */
    override fun onSubAliasStatus(context: Context?, status: SubAliasStatus?) {
    }

    /**
     * 通知栏消息的回调
     */
    override fun onNotificationArrived(context: Context?, message: MzPushMessage?) {
        super.onNotificationArrived(context, message)
    }

	override fun onHandleIntent(context: Context?, intent: Intent?) {
        super.onHandleIntent(context, intent)
	}

    /**
     * 通知栏消息的回调
     */
    override fun onNotifyMessageArrived(context: Context?, message: String?) {
        super.onNotifyMessageArrived(context, message)
    }

    /**
     * This overload only defers to the superclass; forwarding happens in the platformExtra
     * overload and the Intent overload below.
     */
    override fun onMessage(context: Context?, message: String?) {
        super.onMessage(context, message)
    }

    /**
     * 透传消息的回调
     */
    override fun onMessage(context: Context?, message: String?, platformExtra: String?) {
        super.onMessage(context, message, platformExtra)
        Log.i("PushManager", "onMessage $message platformExtra $platformExtra")
        // Only the message body is forwarded; platformExtra is just logged.
        ThirdPushManager.onPushMsg(context, message, ThirdPushManager.ThirdPushBrand.MEIZU)
    }

    /**
     * 用Intent接收透传消息
     */
    override fun onMessage(context: Context?, intent: Intent?) {
        super.onMessage(context, intent)
        // Null when the intent is null or has no "content" extra, and that null is what gets
        // logged and forwarded.
        val content = intent?.getStringExtra("content")
        Log.i("PushManager", "onMessage $content")
        ThirdPushManager.onPushMsg(context, content, ThirdPushManager.ThirdPushBrand.MEIZU)

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    /**
     * 通知栏消息被点击事件
     */
    override fun onNotificationClicked(context: Context?, message: MzPushMessage?) {
        super.onNotificationClicked(context, message)
    }

    override fun onNotificationDeleted(context: Context?, message: MzPushMessage?) {
        super.onNotificationDeleted(context, message)
    }


    /**
     * 自定义创建消息通知
     */
    override fun onUpdateNotificationBuilder(builder: PushNotificationBuilder?) {
        super.onUpdateNotificationBuilder(builder)
    }

}
