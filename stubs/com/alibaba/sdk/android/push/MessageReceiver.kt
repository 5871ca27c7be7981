// Stand-in for Aliyun push (com.alibaba.sdk.android.push.MessageReceiver): the broadcast receiver a push app extends.
// It hands a received broadcast to the matching callback: extras "title", "summary", "extraMap" (JSON) and, for a
// pass-through message, "messageId" / "content"; the action's last word names the event.
package com.alibaba.sdk.android.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.common.util.JSONUtils
import com.alibaba.sdk.android.push.notification.CPushMessage
import org.json.JSONObject

abstract class MessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val title = intent.getStringExtra("title")
        val summary = intent.getStringExtra("summary")
        val extra = intent.getStringExtra("extraMap")
        val extraMap = extra?.let { runCatching { JSONUtils.toMap(JSONObject(it)) }.getOrNull() }
        when (intent.action?.substringAfterLast('.')) {
            "NOTIFICATION_OPENED" -> onNotificationOpened(context, title, summary, extra)
            "NOTIFICATION_REMOVED" -> onNotificationRemoved(context, intent.getStringExtra("messageId"))
            "NOTIFICATION_CLICKED" -> onNotificationClickedWithNoAction(context, title, summary, extra)
            "MESSAGE_RECEIVED" -> onMessage(context, CPushMessage(intent.getStringExtra("messageId"), title, intent.getStringExtra("content")))
            else -> onNotification(context, title, summary, extraMap)
        }
    }

    protected abstract fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?)

    protected abstract fun onMessage(context: Context?, cPushMessage: CPushMessage?)

    protected abstract fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?)

    protected abstract fun onNotificationRemoved(context: Context?, msgId: String?)

    protected abstract fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?)

    protected abstract fun onNotificationReceivedInApp(
        context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?,
        openType: Int, openActivity: String?, openUrl: String?
    )
}
