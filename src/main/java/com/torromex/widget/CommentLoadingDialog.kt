/*
 * Shows a loading dialog with no dim behind it that neither outside taps nor back can cancel. Each
 * show stores the instance in a companion field, which dialog exposes read-only.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import com.torromex.R

class CommentLoadingDialog(context: Activity) : Dialog(context, R.style.dialogZoom) {

    companion object {
        private var currentDialog: CommentLoadingDialog? = null
        val dialog get() = currentDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comment_dialog_loading)
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        currentDialog = this
    }
}
