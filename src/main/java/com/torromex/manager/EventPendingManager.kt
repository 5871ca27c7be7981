/*
 * Posts a PendingEvent on RxBus when dispatch is called while eventPending is set.
 */
package com.torromex.manager

import com.torromex.rx.RxBus
import com.torromex.rx.event.PendingEvent

object EventPendingManager {

    var eventPending = false

    fun dispatchPendingEvent() {
        if (eventPending)
            RxBus.post(PendingEvent())
    }

}
