/*
 * Forwards each click on the Weixin entry to onWeixinLoginClick on the optional listener.
 */
package com.torromex.utils

import android.view.View

internal class WeixinClickListener(
    private val listener: JVerificationUtil.OnLoginListener?
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onWeixinLoginClick()
    }
}
