/*
 * Forwards each click on the Dx entry to onDxLoginClick on the optional listener.
 */
package com.torromex.utils

import android.view.View

internal class DxClickListener(
    private val listener: JVerificationUtil.OnLoginListener?
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onDxLoginClick()
    }
}
