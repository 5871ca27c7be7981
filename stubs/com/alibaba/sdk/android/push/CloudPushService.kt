// Stand-in for Aliyun push (com.alibaba.sdk.android.push.CloudPushService). No push server is reachable from this
// build, so registering and turning the push channel on or off fail and say so through the callback (on the main thread);
// no device id is ever issued.
package com.alibaba.sdk.android.push

import android.content.Context
import android.os.Handler
import android.os.Looper

class CloudPushService internal constructor() {
    val deviceId: String? = null

    fun register(context: Context?, callback: CommonCallback?) {
        fail(callback)
    }

    fun turnOnPushChannel(callback: CommonCallback?) {
        fail(callback)
    }

    fun turnOffPushChannel(callback: CommonCallback?) {
        fail(callback)
    }

    fun onAppStart() {}

    private fun fail(callback: CommonCallback?) {
        Handler(Looper.getMainLooper()).post { callback?.onFailed(ERROR_NOT_AVAILABLE, "本版本未接入阿里云推送") }
    }

    companion object {
        const val ERROR_NOT_AVAILABLE = "-1"
    }
}
