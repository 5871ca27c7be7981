/*
 * Shows an error message in a dialog that Back and outside touches cannot close, so only the
 * cancel button dismisses it. The text scrolls, and the other button copies it to the clipboard
 * through ClipboardHelper and confirms with a toast.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.torromex.R
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.ClipboardHelper
import kotlinx.android.synthetic.main.dialog_exception.*

class ExceptionDialog(var context: Activity) : Dialog(context, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exception)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        message?.movementMethod = ScrollingMovementMethod.getInstance()

        btn_cancel.setOnClickListener { dismiss() }
        fixBug.setOnClickListener {
            //将错误信息复制到粘贴板
            ClipboardHelper.getClipboardManager()
                .setPrimaryClip(ClipData.newPlainText("", message.text.toString()))
            context.showToastWithLayout("已复制，请发送给程序员，万分感谢！")
        }
    }

    // Calls show first so that onCreate has prepared the message view; a null msgStr keeps the
    // text already shown.
    fun showMsg(msgStr: String? = null) {
        show()
        msgStr?.apply {
            message?.text = this
        }
    }
}
