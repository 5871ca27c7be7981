/*
 * Shows a message with one button: onCreate inflates the layout, applies the constructor's
 * cancelability and optional message, and sends button clicks to the registered callback. The
 * setters look views up, so they need the content view that onCreate sets on first show.
 */
package com.zalsara.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zalsara.R

class OperateDialog(context: Activity, private val cancelAble: Boolean = false, private val msgStr: String? = null) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_operate)
        window.setWindowAnimations(R.style.dialogAnim)
        setCancelAble(cancelAble)
        if (msgStr != null) {
            setMessageText(msgStr)
        }
        // The callback is read at click time, so it can be registered before or after show. With
        // none registered, a click does nothing and the dialog stays open.
        findViewById<Button>(R.id.button).setOnClickListener {
            callback?.onBtnClick(this)
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    fun setBtnText(text: String) {
        val btn = findViewById<Button>(R.id.button)
        btn.text = text
    }

    fun setMessageText(text: String) {
        val msg = findViewById<TextView>(R.id.message)
        msg.text = text
    }

    fun setCancelAble(cancelAble: Boolean) {
        setCancelable(cancelAble)
    }

    interface BtnClickCallback {
        fun onBtnClick(dialog: Dialog)
    }
}
