/*
 * Shows a reward amount passed in at construction and forwards its two buttons to a callback
 * supplied by the caller. The dialog never dismisses itself on a button click; the callback
 * receives the dialog and decides whether to close it.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class NewUserRedPackageDialog(context: Activity, private val rewardNum: String) : Dialog(
    context, R.style.commonDialog
) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_red_packge)
        window?.setWindowAnimations(R.style.dialogAnim)

        // The local name shadows the constructor property, so this.rewardNum on the next line is
        // the reward string.
        val rewardNum = findViewById<TextView>(R.id.tvRewardNum)
        rewardNum.text = this.rewardNum

        findViewById<TextView>(R.id.tvMoreTask)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The callback is read at click time, so it may be set before or after show();
                    // with none set, the click does nothing.
                    callback?.onConfirmBtnClick(this@NewUserRedPackageDialog)
                }
            })

        findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    callback?.onCancelBtnClick(this@NewUserRedPackageDialog)
                }
            })

    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }
}
