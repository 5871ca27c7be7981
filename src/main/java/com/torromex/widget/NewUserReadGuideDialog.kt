/*
 * A dialog prompting a new user to start reading, with a go-read text and a close icon. Neither
 * tap dismisses the dialog, because each only calls the registered BtnClickCallback. With no
 * callback set, both taps do nothing and the dialog stays until cancelled, for example with back.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class NewUserReadGuideDialog(context: Activity) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_read_guide)
        val window = window
        window?.setWindowAnimations(R.style.dialogAnim)
        findViewById<TextView>(R.id.tvGoRead).setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            callback?.onCancelBtnClick(this)
        }
    }

    private var callback: BtnClickCallback? = null

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }
}
