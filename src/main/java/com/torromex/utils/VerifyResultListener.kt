/*
 * Ends the attempt started by JVerificationUtil.login. Code 6000 uploads content as the SDK token,
 * 6002 closes the auth page, and other codes go through handleLoginError. Every path then clears
 * the progress flag and calls the listener's onAuthFinished.
 */
package com.torromex.utils

import android.content.Context
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener
import com.torromex.logging.LogUtils
import com.torromex.analytics.GaManager
import org.json.JSONObject

internal class VerifyResultListener(
    private val context: Context,
    private val jThreeModel: JSONObject,
    private val type: Int,
    private val listener: JVerificationUtil.OnLoginListener?
) : VerifyListener {
    override fun onResult(code: Int, content: String?, operator: String?) {
        // 成功时 content 为登录令牌，不写入日志
        val loggedContent = if (code == 6000) "***" else content
        LogUtils.debug(JVerificationUtil, "JVerification", "[$code]message=$loggedContent, operator=$operator")

        // Code 2 only adds an analytics event; it still reaches the else branch and the retry
        // toast.
        if (code == 2) {
            GaManager.sendEvent("手机号一键登录", "手机号一键登录")
        }

        when (code) {
            6000 -> {
                // isBind is true only when type is 3578; content must be non-null here, or !!
                // throws.
                JVerificationUtil.uploadLoginToken(context, content!!, jThreeModel, type == 3578)
                JVerificationUtil.isLoginInProgress = false
            }
            6002 -> {
                JVerificationInterface.dismissLoginAuthActivity()
                JVerificationUtil.isLoginInProgress = false
            }
            6004 -> {
                JVerificationUtil.handleLoginError(context)
            }
            else -> {
                JVerificationUtil.handleLoginError(context)
            }
        }

        JVerificationUtil.isLoginInProgress = false
        listener?.onAuthFinished()
    }
}
