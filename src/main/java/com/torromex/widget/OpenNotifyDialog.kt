/*
 * Prompts the user to turn on notifications. Back and outside taps cannot dismiss it, so only its
 * two buttons close it, and the go button also opens the system notification settings through
 * NotificationHelper.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.manager.NotificationHelper

/**
 * 去开启通知栏推送的dialog
 */
class OpenNotifyDialog(
    val act: Activity
) : Dialog(act, R.style.dialogZoom){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_activity_notificate)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.run {
            setGravity(Gravity.CENTER)
            // A transparent window background with wrap-content size leaves the layout's own shape
            // as the visible dialog.
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // 立即开启
        findViewById<TextView>(R.id.btn_go)?.setOnClickListener {
            dismiss()
            NotificationHelper.openNotificationSettings(act)
        }

        // 关闭
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }

}
