package com.torromex.receiver

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.torromex.activity.thirdparty_push.ThirdPartyPushHandler
import com.torromex.logging.LogUtils
import com.torromex.manager.PushTokenManager
import com.torromex.push.PushJsonDataTransform
import org.json.JSONObject

/**
 * Receives Aliyun push callbacks. Only opened and in-app notifications reach
 * ThirdPartyPushHandler; the other callbacks only log.
 */
class AliPushReceiver : MessageReceiver(), PushJsonDataTransform {
    /**
     * 消息移除回调
     *
     * @param context
     * @param msgId
     */
    override fun onNotificationRemoved(context: Context?, msgId: String?) {
        LogUtils.log(this, PushTokenManager.tag, "onNotificationRemoved: msgId=$msgId")
    }

    /**
     * 通知回调
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {

        LogUtils.log(this, PushTokenManager.tag, "onNotification: title=$title##extra=" + extraMap)
    }

    /**
     * 消息接收回调
     *
     * @param context
     * @param cPushMessage
     */
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        LogUtils.log(this, PushTokenManager.tag, "onMessage: title=${cPushMessage?.title}")
    }

    /**
     * 通知打开回调
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        LogUtils.log(this, PushTokenManager.tag, "onNotificationOpened: title=$title##extra=$extraMap")

        // A missing extraMap is handled as a payload with an empty body, which names no target,
        // so the app is opened.
        val extraMapResult = if (extraMap != null) transform(extraMap) else JSONObject().put("body", JSONObject())

        val pushHandler = if (context != null) ThirdPartyPushHandler(context, extraMapResult) else null
        pushHandler?.finishPush()
    }

    /**
     * 应用内收到通知回调
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {
        LogUtils.log(this, PushTokenManager.tag, "onNotificationReceivedInApp: title=$title##extra=$extraMap")

        //禁止通知
        val extraMapResult = transform(JSON.toJSONString(extraMap))

        val pushHandler = if (context != null && extraMap != null) ThirdPartyPushHandler(context, extraMapResult) else null
        pushHandler?.handleBlockedPush()
    }

    /**
     * 无跳转回调
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {

        LogUtils.log(this, PushTokenManager.tag, "onNotificationClickedWithNoAction: title=$title##extra=$extraMap")
    }

    /**
     * Same wrapping as in AliPushThirdActivity: body and extra become nested objects, or the
     * result is an empty object when parsing fails.
     */
    override fun transform(json: String): JSONObject {
        val result = JSONObject()
        try {
            //先包装一步
            val root = JSONObject(json)
            result.put("body", JSONObject(root.optString("body")))
            result.put("extra", JSONObject(root.optString("extra")))
        } catch (e: Exception) {
        }
        return result
    }
}
