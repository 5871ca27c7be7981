/*
 * LinearLayout subclass that inflates its fixed layout into itself at construction and adds no
 * behavior.
 */
package com.torromex.ui.login

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.torromex.R

// 短信图形验证
class SMSVerifyView(context: Context) : LinearLayout(context) {
    init {
        inflate(context, R.layout.view_login_smsverify_graphics, this)
    }
}
