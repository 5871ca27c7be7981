// Stand-in for OPPO / HeyTap push (com.heytap.msp.push.HeytapPushManager). The HeyTap push service is not part of this
// build: isSupportPush is false, register reports a failure code with no register id, and status queries go
// unanswered.
package com.heytap.msp.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.heytap.msp.push.callback.ICallBackResultService

object HeytapPushManager {
    const val CODE_NOT_SUPPORTED = -1

    @JvmStatic
    fun init(context: Context?, debug: Boolean) {}

    @JvmStatic
    fun isSupportPush(): Boolean = false

    @JvmStatic
    fun register(context: Context?, appKey: String?, appSecret: String?, callback: ICallBackResultService?) {
        Handler(Looper.getMainLooper()).post { callback?.onRegister(CODE_NOT_SUPPORTED, null) }
    }

    @JvmStatic
    fun getNotificationStatus() {}

    @JvmStatic
    fun pausePush() {}

    @JvmStatic
    fun resumePush() {}
}
