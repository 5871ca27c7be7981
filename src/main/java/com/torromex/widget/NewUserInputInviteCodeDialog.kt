/*
 * A dialog for entering an invite code, with the EditText prefilled from the constructor's
 * rewardNum. Neither the submit text nor the close icon dismisses the dialog. Both only forward to
 * the registered callback, which has to dismiss it itself. setResultTip writes a message into
 * tvResultTip.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class NewUserInputInviteCodeDialog(context: Activity, private val rewardNum: String) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_invite_code)
        val window = window
        window?.setWindowAnimations(R.style.dialogAnim)
        findViewById<EditText>(R.id.et_invite_code).setText(rewardNum)
        findViewById<TextView>(R.id.tvInviteCodeSubmit).setOnClickListener {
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

    fun setResultTip(resultTip: String) {
        // Any exception from looking up or setting the view is swallowed, so the call then does
        // nothing.
        try {
            findViewById<TextView>(R.id.tvResultTip).text = resultTip
        } catch (e: Exception) {
        }
    }
}
