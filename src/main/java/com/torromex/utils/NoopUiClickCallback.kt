/*
 * Click callback that ignores every click, used where the custom view's children handle taps.
 */
package com.torromex.utils

import android.content.Context
import android.view.View
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback

internal object NoopUiClickCallback : JVerifyUIClickCallback {
    override fun onClicked(context: Context?, view: View?) { /* no-op */ }
}
