/*
 * Receives Mi push callbacks and logs each one after the base class has run. A register result for
 * the register command becomes a token. The token goes to XiaoMiPushService's token listener, or
 * is parked in PushRegistry until one is set. An arriving notification is parsed for an extra
 * string, which is passed to the message-arrival listener.
 */
package com.calsavik.pushlibrary.channel.xiaomi

import android.content.Context
import android.content.Intent
import android.util.Log

import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.calsavik.pushlibrary.PushManager
import com.calsavik.pushlibrary.PushRegistry

class XiaoMiiCoreReceiver : PushMessageReceiver() {
    private val logTag = javaClass.name

    /**
     * Read once when the receiver is built. It is null when no MI service is registered; then
     * tokens go to the registry fallback and arrivals are ignored.
     */
    var pushService =
        PushRegistry.services[PushManager.PushType.MI] as? XiaoMiPushService //需要的地方设置 tokenListener

    override fun onNotificationMessageClicked(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageClicked(context, message)
        Log.i(logTag, "onNotificationMessageClicked is called" + message)
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
        Log.i(logTag, "onRequirePermissions is called" + joinArguments(permissions))
    }

    override fun onReceivePassThroughMessage(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onReceivePassThroughMessage(context, message)

        //透传消息
        Log.i(logTag, "onReceivePassThroughMessage is called" + message)
    }

    override fun onCommandResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onCommandResult(context, message)
        Log.i(logTag, "onCommandResult is called" + message)
    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onReceiveRegisterResult(context, message)
        Log.i(logTag, "onReceiveRegisterResult is called" + message)
        val commandArguments = message?.commandArguments
        if (message != null) {
            // Results for other commands are only logged.
            if (MiPushClient.COMMAND_REGISTER == message.command) {
                // A token is taken only when the result code is 0 and there is at least one
                // argument. For example, code 0 with arguments ["abc"] gives "abc". In every other
                // case an empty token is still passed on.
                val cmd_arg1 = if (message.resultCode.toInt() == 0) {
                    if (!commandArguments.isNullOrEmpty()) commandArguments[0] else ""
                } else ""
                if (pushService?.tokenListener != null) {
                    pushService?.tokenListener?.onObtainToken(cmd_arg1,PushManager.PushType.MI)
                } else {
                    PushRegistry.currentKey = cmd_arg1
                    PushRegistry.currentType = PushManager.PushType.MI
                }
            }
        }
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageArrived(context, message)
        Log.i(logTag, "onNotificationMessageArrived is called" + message)
        if (pushService?.msgArriveListener != null) {
            // The content is read as an intent URI with no flags. Content that is not a valid URI
            // makes parseUri throw URISyntaxException, which is not caught here.
            val intent = Intent.parseUri(message?.content, 0)
            val extras = intent.extras
            // Only the "extra" string extra is forwarded; it is null when that extra is missing.
            val msg = extras?.getString("extra")
            pushService?.msgArriveListener?.onMsgArrive(context,msg)
        }
    }
    /**
     * Joins the permission names with a space before each one and a trailing space. For example,
     * ["a", "b"] gives " a b ". Null or empty input gives a single space.
     */
    fun joinArguments(array: Array<out String>?): String? {
        var op = " "
        if (array != null && array.isNotEmpty()) {
            for (s in array) {
                op += "$s "
            }
        }
        return op
    }
}
