/*
 * Shows a tip with one button that dismisses the dialog and then calls toClick on the callback if
 * one is set, so the callback receives a dialog that is already closing.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torromex.R

class PddTipNotRebateDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pdd_tip_not_rebate)
        window?.setWindowAnimations(R.style.dialogAnim)

        findViewById<TextView>(R.id.toLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                callback?.toClick(this@PddTipNotRebateDialog)
            }
        })
    }

    /**
     * The callback is read only at click time, so it may be set before or after show(); without
     * it, the button just dismisses.
     */
    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {
        fun toClick(dialog: Dialog)
    }
}
