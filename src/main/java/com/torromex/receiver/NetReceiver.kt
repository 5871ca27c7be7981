/*
 * Turns every received broadcast into a LoginStateEvent on RxBus and ignores the intent's
 * contents.
 */
package com.torromex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginStateEvent

class NetReceiver : BroadcastReceiver() {
    /**
     * 收到广播时发送 LoginStateEvent
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // A new event object is posted for each broadcast.
        RxBus.post(LoginStateEvent())
    }
}
