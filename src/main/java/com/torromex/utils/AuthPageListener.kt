/*
 * Forwards every auth-page event, whatever its code, to onAuthFinished on the optional listener,
 * then logs the code and message.
 */
package com.torromex.utils

import cn.jiguang.verifysdk.api.AuthPageEventListener
import com.torromex.logging.LogUtils

class AuthPageListener(
    private val listener: JVerificationUtil.OnLoginListener?
) : AuthPageEventListener() {
    override fun onEvent(cmd: Int, msg: String) {
        listener?.onAuthFinished()
        LogUtils.info(this, "JVerification", "[onEvent]. [$cmd]message=$msg")
    }
}
