/*
 * Click callback for the bind page's extra link: reports onBindCancel to the optional listener,
 * then closes the SDK login page.
 */
package com.torromex.utils

import android.content.Context
import android.view.View
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback

internal class BindDismissClickCallback(
    private val listener: JVerificationUtil.OnLoginListener?
) : JVerifyUIClickCallback {
    override fun onClicked(context: Context?, view: View?) {
        listener?.onBindCancel()
        JVerificationInterface.dismissLoginAuthActivity()
    }
}
