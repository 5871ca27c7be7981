/*
 * A dialog summarising invite results. It formats inviteNum into a sentence and shows rewardNum as
 * given, with no parsing or checks. The history link and the close icon do not dismiss the dialog.
 * Each only calls the registered callback, so with none set, neither tap does anything.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R

class NewUserInviteRewardDialog(context: Activity, private val inviteNum: String, private val rewardNum: String) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_reward)
        val window = window
        window?.setWindowAnimations(R.style.dialogAnim)
        findViewById<TextView>(R.id.tvTotalNum).text = "您成功邀请了${inviteNum}个好友"
        findViewById<TextView>(R.id.tvTotalReward).text = rewardNum
        findViewById<TextView>(R.id.tvGoInviteHistory).setOnClickListener {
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
