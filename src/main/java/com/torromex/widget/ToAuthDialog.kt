/*
 * Prompts the user to authorize a platform before continuing. Platform.PLATFORM_PDD swaps the
 * logo, button text, title and description. Every other type keeps the layout defaults. Both the
 * close icon and the toLogin button dismiss the dialog, and toLogin then passes it to the
 * registered callback.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.data.enums.Platform

/**
 * 打开淘宝客商品/购物车时未授权对话框
 * @param type: 平台类型 PLATFORM_PDD 拼多多 PLATFORM_TB 淘宝
 */
class ToAuthDialog (context: Activity, var type: Platform = Platform.PLATFORM_TB) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_to_tb_auth)
        window?.setWindowAnimations(R.style.dialogAnim)
        // Only PLATFORM_PDD rewrites the views; the else branch is empty so other platforms keep
        // the texts from dialog_to_tb_auth.
        when (type) {
            Platform.PLATFORM_PDD -> {
                findViewById<ImageView>(R.id.img).setImageResource(R.drawable.popup_authorization_logo_pdd)
                findViewById<TextView>(R.id.toLogin).text="前往拼多多授权"
                findViewById<TextView>(R.id.title).text="请完成拼多多授权"
                findViewById<TextView>(R.id.desc).text="拼多多授权后下单或分享产品可以获得收益"
            }
            else -> {
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.toLogin).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback receives an
            // already dismissed dialog.
            dismiss()
            callback?.toLoginClick(this)
        }
    }

    interface BtnClickCallback {
        fun toLoginClick(dialog: Dialog)
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }
}
