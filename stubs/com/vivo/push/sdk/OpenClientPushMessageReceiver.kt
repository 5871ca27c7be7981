// Stand-in for vivo push (com.vivo.push.sdk.OpenClientPushMessageReceiver): the receiver the vivo push service calls.
// Without that service nothing calls it; the callbacks do nothing unless overridden.
package com.vivo.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage

abstract class OpenClientPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}

    open fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {}

    open fun onReceiveRegId(context: Context?, regId: String?) {}
}
