// Stand-in for vivo push (com.vivo.push.PushClient, IPushActionListener). The vivo push service is not part of this
// build: isSupport is false, no regId is issued, and turning push on or off reports a failing state (not 0).
package com.vivo.push

import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface IPushActionListener {
    fun onStateChanged(state: Int)
}

class PushClient private constructor() {
    val isSupport: Boolean = false
    val regId: String? = null

    fun initialize() {}

    fun turnOnPush(listener: IPushActionListener?) = report(listener)

    fun turnOffPush(listener: IPushActionListener?) = report(listener)

    private fun report(listener: IPushActionListener?) {
        Handler(Looper.getMainLooper()).post { listener?.onStateChanged(STATE_NOT_SUPPORTED) }
    }

    companion object {
        const val STATE_NOT_SUPPORTED = 101
        private val INSTANCE = PushClient()

        @JvmStatic
        fun getInstance(context: Context?): PushClient = INSTANCE
    }
}
