/*
 * Handles the one-tap verification page's callbacks: choosing SMS or WeChat login closes that
 * page, and bind-cancel and finish do nothing.
 */
package com.torromex.activity

import cn.jiguang.verifysdk.api.JVerificationInterface
import com.torromex.utils.JVerificationUtil

class LoginAuthListener : JVerificationUtil.OnLoginListener {

    override fun onDxLoginClick() {
        JVerificationInterface.dismissLoginAuthActivity()
    }

    override fun onWeixinLoginClick() {
        JVerificationInterface.dismissLoginAuthActivity()
    }

    override fun onBindCancel() {

    }

    override fun onAuthFinished() {

    }

}
