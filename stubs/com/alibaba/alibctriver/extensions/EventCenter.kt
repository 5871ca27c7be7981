// Stand-in for Alibaba Baichuan Triver (com.alibaba.alibctriver.extensions.EventCenter): keeps the event listeners
// (no SDK page in this build posts events).
package com.alibaba.alibctriver.extensions

import java.util.concurrent.CopyOnWriteArrayList

object EventCenter {
    interface NotifyListener {
        fun onNotify(eventType: String?, eventValue: Any?)
    }

    private val listeners = CopyOnWriteArrayList<NotifyListener>()

    @JvmStatic
    fun registerEventListener(listener: NotifyListener) {
        listeners.add(listener)
    }
}
