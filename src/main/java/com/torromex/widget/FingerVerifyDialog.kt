/*
 * Shows a fingerprint prompt layout that ignores outside touches. It reports only its cancel
 * button through BtnClickCallback, and a tap on that button does not close the dialog by itself.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.torromex.R
import kotlinx.android.synthetic.main.dialog_finger_verify.*

/**
 * 指纹验证
 */
@Deprecated("浏览器代码  有引用")
class FingerVerifyDialog(context: Activity) : Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_finger_verify)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCanceledOnTouchOutside(false)
        btn_cancel.setOnClickListener { callback?.onCancelBtnClick(this) }
    }


    // With no callback set, the cancel button does nothing.
    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    interface BtnClickCallback {

        fun onCancelBtnClick(dialog: Dialog)

    }


}
