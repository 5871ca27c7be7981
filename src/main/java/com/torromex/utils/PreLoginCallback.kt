/*
 * Result listener for JVerificationUtil.preLogin that only logs the result code and message.
 */
package com.torromex.utils

import cn.jiguang.verifysdk.api.PreLoginListener
import com.torromex.logging.LogUtils

internal class PreLoginCallback : PreLoginListener {
    override fun onResult(code: Int, message: String?) {
        LogUtils.debug(this, "JVerification", "[$code]message=$message")
    }
}
