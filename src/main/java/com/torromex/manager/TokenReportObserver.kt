/*
 * Receives the result of a device token upload and logs either the source and token or the error.
 */
package com.torromex.manager

import com.torromex.logging.LogUtils
import com.torromex.net.CommonObserver

@Suppress("SameParameterValue")
class TokenReportObserver(
    private val source: Int,
    private val deviceToken: String,
    observerType: Int
) : CommonObserver(observerType) {
    override fun onSuccess(retString: String) {
        LogUtils.printLog(this, PushTokenManager.tag, "reportPushToken suc->$source==$deviceToken")
        // Later reportPushToken calls return early; after an error the flag stays false, so the
        // next call tries again.
        PushTokenManager.tokenReported = true
    }

    override fun onError(status: String, msg: String) {
        LogUtils.printLog(this, PushTokenManager.tag, "reportPushToken err->$status==$msg")
    }
}
