// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): MiPushClient, the messages, and PushMessageReceiver. The MiPush
// service is not part of this build, so registering and switching push only log; no register result, token or message
// ever arrives, and the receiver's callbacks do nothing unless overridden.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

object MiPushClient {
    const val COMMAND_REGISTER = "register"

    @JvmStatic
    fun registerPush(context: Context?, appId: String?, appKey: String?) {
        Log.i("MiPushClient", "MiPush is not available in this build; not registered")
    }

    @JvmStatic
    fun enablePush(context: Context?) {
        Log.i("MiPushClient", "MiPush is not available in this build")
    }

    @JvmStatic
    fun disablePush(context: Context?) {
        Log.i("MiPushClient", "MiPush is not available in this build")
    }
}

class MiPushMessage(val content: String? = null) {
    override fun toString() = "MiPushMessage(content=$content)"
}

class MiPushCommandMessage(val command: String? = null, val resultCode: Long = 0, val commandArguments: List<String>? = null) {
    override fun toString() = "MiPushCommandMessage(command=$command, resultCode=$resultCode)"
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}

    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}

    open fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {}

    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}

    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}

    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}

    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
}
