// Stand-in for Huawei HMS Push Kit (com.huawei.hms.push.HmsMessageService): the service HMS Core calls with tokens and
// messages. Without HMS Core nothing calls it; the callbacks do nothing unless overridden.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class HmsMessageService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String?) {}

    open fun onTokenError(e: Exception?) {}

    open fun onMessageReceived(message: RemoteMessage?) {}

    open fun onMessageDelivered(msgId: String?, e: Exception?) {}

    open fun onMessageSent(msgId: String?) {}

    open fun onDeletedMessages() {}

    open fun onSendError(msgId: String?, exception: Exception?) {}
}
