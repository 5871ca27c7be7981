/*
 * Receives the server result of the upload sent by PushTokenManager.reportOpenedMsg and logs the
 * message id on success.
 */
package com.torromex.manager

import com.torromex.logging.LogUtils
import com.torromex.net.CommonObserver

class PushMsgReportObserver(
    private val pushId: String,
    observerType: Int
) : CommonObserver(observerType) {
    override fun onSuccess(retString: String) {
        LogUtils.printLog(this, PushTokenManager.tag, "reportPushMsg->$pushId")
    }

    override fun onError(status: String, msg: String) {

    }
}
