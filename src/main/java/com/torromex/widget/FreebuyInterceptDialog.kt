/*
 * Shows an intercept dialog whose confirm and cancel buttons both report to the callback given in
 * the constructor; neither button closes the dialog by itself.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R
import kotlinx.android.synthetic.main.dialog_freebuy_intercept.*

class FreebuyInterceptDialog(context: Activity, val cbk:BtnClickCallback) :
    Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_freebuy_intercept)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCanceledOnTouchOutside(false)

        btn_confirm.setOnClickListener { cbk.onConfirmBtnClick(this) }
        btn_cancel.setOnClickListener { cbk.onCancelBtnClick(this) }
    }

    // Calls show first because the button exists only after onCreate, which show triggers; the
    // label is then replaced by btnText.
    fun show(btnText: String = "查看商品") {
        show()
        btn_confirm.text = btnText
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)

        fun onCancelBtnClick(dialog: Dialog)
    }

}
