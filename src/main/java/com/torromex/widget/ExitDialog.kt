/*
 * Shows the reward amount passed to the constructor and forwards both buttons to a
 * BtnClickCallback, which decides whether to dismiss.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R
import kotlinx.android.synthetic.main.dialog_new_user_red_packge.*

class ExitDialog(context: Activity, private var rewardNum: String) :
    Dialog(context, R.style.commonDialog) {

    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_red_packge)
        window?.setWindowAnimations(R.style.dialogAnim)
        tvRewardNum.text = rewardNum
        tvMoreTask.setOnClickListener { callback?.onConfirmBtnClick(this) }
        ivClose.setOnClickListener { callback?.onCancelBtnClick(this) }
    }

    // Set this before the user taps; with no callback both buttons do nothing, not even close the
    // dialog.
    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {

        fun onConfirmBtnClick(dialog: Dialog)

        fun onCancelBtnClick(dialog: Dialog)
    }
}
