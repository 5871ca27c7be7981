/*
 * Logs the success or failure of Alibaba push channel calls; AliPushImpl passes a new instance
 * both when turning the channel on and when turning it off.
 */
package com.torromex.push.pushImpl

import com.alibaba.sdk.android.push.CommonCallback
import com.torromex.logging.LogUtils
import com.torromex.manager.PushTokenManager

internal class PushChannelCallback : CommonCallback {
    override fun onSuccess(response: String?) {
        LogUtils.log(this, PushTokenManager.tag, "turnOnPushChannel suc")
    }

    override fun onFailed(errorCode: String?, errorMessage: String?) {
        LogUtils.log(this, PushTokenManager.tag, "turnOnPushChannel failed->errCode=${errorCode}###errStr=${errorMessage}")
    }
}
