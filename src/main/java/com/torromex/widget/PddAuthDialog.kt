/*
 * Shows an explanation text and a login button; the button dismisses the dialog first and then
 * calls toLoginClick on the callback, if one was set.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.fromHtmlCompat

class PddAuthDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pdd_auth)
        window?.setWindowAnimations(R.style.dialogAnim)

        findViewById<TextView>(R.id.toLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                callback?.toLoginClick(this@PddAuthDialog)
            }
        })
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    override fun show() {
        super.show()
        // Set after super.show() because the first show is what runs onCreate and inflates the
        // layout; the HTML markup colors the second sentence red.
        findViewById<TextView>(R.id.desc).text = "【返现说明】<br/>涉及比价行为的商品，<font color='#F70212'>自购无返现</font>。".fromHtmlCompat()
    }

    interface BtnClickCallback {
        fun toLoginClick(dialog: Dialog)
    }
}
