// Stand-in for Meizu push (com.meizu.cloud.pushsdk.MzPushMessageReceiver): the receiver the Meizu push service calls.
// onReceive hands the intent to onHandleIntent; a pass-through message (extra "content") goes to onMessage. Without
// that service nothing sends it such intents; the other callbacks do nothing unless overridden.
package com.meizu.cloud.pushsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

abstract class MzPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onHandleIntent(context, intent)
    }

    open fun onHandleIntent(context: Context?, intent: Intent?) {
        if (intent?.hasExtra("content") == true) onMessage(context, intent)
    }

    abstract fun onRegisterStatus(context: Context?, status: RegisterStatus?)

    abstract fun onUnRegisterStatus(context: Context?, status: UnRegisterStatus?)

    abstract fun onPushStatus(context: Context?, status: PushSwitchStatus?)

    abstract fun onSubTagsStatus(context: Context?, status: SubTagsStatus?)

    abstract fun onSubAliasStatus(context: Context?, status: SubAliasStatus?)

    open fun onNotificationArrived(context: Context?, message: MzPushMessage?) {}

    open fun onNotifyMessageArrived(context: Context?, message: String?) {}

    open fun onMessage(context: Context?, message: String?) {}

    open fun onMessage(context: Context?, message: String?, platformExtra: String?) {}

    open fun onMessage(context: Context?, intent: Intent?) {}

    open fun onNotificationClicked(context: Context?, message: MzPushMessage?) {}

    open fun onNotificationDeleted(context: Context?, message: MzPushMessage?) {}

    open fun onUpdateNotificationBuilder(builder: PushNotificationBuilder?) {}
}
