/*
 * Shows a modal dialog with a message and confirm and cancel buttons but no title, and passes
 * button clicks to a callback the caller supplies. The constructor's cancelAble and msgStr are
 * applied in onCreate once the layout has been set. The text setters and setCancelAble look up
 * views by id, so they work only after onCreate has set the content view, that is, once the dialog
 * has been shown. setBtnClickCallback can be called at any time before a click.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.torromex.R

/**
 *
 * Description: 通用弹出框,无标题
 *
 */

class CommonNoTitleDialog constructor(context: Activity, private val cancelAble: Boolean = true, private val msgStr: String? = null) : Dialog(context, R.style.commonDialog) {

    /**
     * The listeners read this field when a button is clicked, so it can be set before or after
     * show(). With no callback set, clicks do nothing, and the dialog never dismisses itself on a
     * click.
     */
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_notilte)
        this.window?.setWindowAnimations(R.style.dialogAnim)

        // This runs here because the buttons only exist after setContentView. With false, the back
        // key can no longer cancel the dialog.
        setCancelAble(cancelAble)

        // When msgStr is null, the message keeps the text from the layout.
        msgStr?.let {
            setMessageText(msgStr)
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            callback?.onConfirmBtnClick(this@CommonNoTitleDialog)
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            callback?.onCancelBtnClick(this@CommonNoTitleDialog)
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    fun setConfirmBtnText(text: String) {
        (findViewById<Button>(R.id.btn_confirm)).text = text
    }

    fun setCancelBtnText(text: String) {
        (findViewById<Button>(R.id.btn_cancel)).text = text
    }

    fun setMessageText(text: String) {
        (findViewById<TextView>(R.id.message)).text = text
    }

    /**
     * With dealBtn true, the cancel button's visibility follows cancelAble, and the confirm
     * button's background switches between two drawables. With dealBtn false, both buttons are
     * forced visible with paired backgrounds whatever cancelAble is.
     */
    fun setCancelAble(cancelAble: Boolean, dealBtn: Boolean = true) {
        this.setCancelable(cancelAble)
        if (dealBtn) {
            val cancelBtn = findViewById<Button>(R.id.btn_cancel)
            cancelBtn.visibility = if (!cancelAble) View.GONE else View.VISIBLE
            findViewById<Button>(R.id.btn_confirm).setBackgroundResource(if (cancelAble) R.drawable.dialog_commen_right_btn_bg else R.drawable.dialog_commen_whole_btn_bg)
        } else {
            findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.dialog_commen_right_btn_bg)
            findViewById<Button>(R.id.btn_cancel).setBackgroundResource(R.drawable.dialog_commen_left_btn_bg)
        }
    }

    /**
     * Both methods receive the dialog so the handler can dismiss it itself.
     */
    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }

}
