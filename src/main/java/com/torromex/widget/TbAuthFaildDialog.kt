/*
 * Tells the user that an authorization failed and offers a retry: the close icon just dismisses.
 * The login button dismisses and then hands this dialog to the callback set through
 * setBtnClickCallback.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class TbAuthFaildDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tb_auth_faild)
        window?.setWindowAnimations(R.style.dialogAnim)
        findViewById<ImageView>(R.id.ivClose).apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.toLogin).apply {
            setOnClickListener {
                dismiss()
                // The callback must be set before the tap; with none set the button only closes
                // the dialog. It receives the dialog after dismiss() has been called.
                callback?.toReAuth(this@TbAuthFaildDialog)
            }
        }
    }

    interface BtnClickCallback {
        fun toReAuth(dialog: Dialog)
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }
}
