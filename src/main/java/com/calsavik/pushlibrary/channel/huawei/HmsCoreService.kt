/*
 * Receives HMS push callbacks for the Huawei channel. Most callbacks only log. When a new token
 * arrives, it is given to the registered HuaweiPushService's tokenListener if one is set.
 * Otherwise it is stored in PushRegistry.currentKey and currentType.
 * HuaweiPushService.setOnObtainTokenListener later hands that stored token to the listener and
 * clears it, so the token is not lost if the listener is attached after the token arrives.
 */
package com.calsavik.pushlibrary.channel.huawei

import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

//华为推送
class HmsCoreService : HmsMessageService() {

    /**
     * Looked up once, when this service instance is created. If the HW service is registered
     * afterwards, this stays null and new tokens go to the registry instead.
     */
    var pushService = PushRegistry.services[PushManager.PushType.HW] as? HuaweiPushService
    val tag = "PushManager"


    override fun onTokenError(e: Exception?) {
        super.onTokenError(e)
        Log.i(tag, "onTokenError is called z $e")
    }

    /**
     * Only logs the message fields; no listener of HuaweiPushService is called from here.
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.i(tag, "onMessageReceived is called")
        // 判断消息是否为空
        if (message == null) {
            // A null message is logged as an error and then ignored.
            Log.e(tag, "Received message entity is null!")
            return
        }
        // getCollapseKey() 获取消息折叠的 collapse key
        // getData()方法 获取消息内容，map类型
        // getFrom() 获取消息发送方,例如：构造函数 new RemdoteMessage.Builder("107XXX@gcm.googleapis.com"),getFrom()连接字符串中"@gcm.googleapis.com"前的 107XXX
        // getOriginalUrgency()  获取消息优先级
        // getSendTime() 获取消息发送时间,Long类型
        // getTo() 获取消息接收方,例如：构造函数 new RemdoteMessage.Builder("107XXX@gcm.googleapis.com"),getFrom()连接字符串中"@gcm.googleapis.com"前的 107XXX
        // getTtl()  获取消息存活时间,即TTL。单位秒
        // getMessageType() 获取消息类型
        // getMessageId() 获取消息 ID
        // getUrgency() 获取消息优先级
        Log.i(
            tag,
            "getCollapseKey: ${message.collapseKey}\n getData: ${message.data}\n getFrom: ${message.from}\n getTo: ${message.to}\n" +
                    " getMessageId: ${message.messageId}\n getOriginalUrgency: ${message.originalUrgency}\n" +
                    " getUrgency: ${message.urgency}\n getSendTime: ${message.sentTime}\n getMessageType: ${message.messageType}\n getTtl: ${message.ttl}"
        )

    }

    override fun onMessageDelivered(msgId: String?, e: Exception?) {
        super.onMessageDelivered(msgId, e)


    }

    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)


    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
        // Only the message id is logged; the exception is passed to the superclass but not logged
        // here.
        Log.i(tag, "error" + msgId.toString())

    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.i(tag, "token" + token.toString())
        // With no token listener yet, the token is stored in the registry rather than dropped.
        if (pushService?.tokenListener != null) {
            pushService?.tokenListener?.onObtainToken(token, PushManager.PushType.HW)
        } else {
            // Only one token is kept, so a later token before a listener is set overwrites this
            // one.
            PushRegistry.currentKey = token
            PushRegistry.currentType = PushManager.PushType.HW
        }


    }
}
