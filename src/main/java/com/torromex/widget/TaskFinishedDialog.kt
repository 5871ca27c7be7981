/*
 * Presents a task-finished notice through another dialog: show() skips super.show() and instead
 * creates and shows a TaskFinished_Mall_Dialog with the task text and coin amount. It keeps that
 * dialog so dismiss() can close it along with this one.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.widget.FrameLayout
import com.torromex.R

class TaskFinishedDialog(
    var activity: Activity,
    private var taskConent: String,
    private var gainCoin: String
) : Dialog(activity, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null
    private var newDialog: TaskFinished_Mall_Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_finished)
        window?.setWindowAnimations(R.style.dialogAnim)
    }

    override fun show() {
        newDialog = TaskFinished_Mall_Dialog(activity, taskConent, gainCoin)
        newDialog?.show()
    }

    interface BtnClickCallback {
        fun toGetMoreTaskClick()
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    override fun dismiss() {
        super.dismiss()
        // The lookup can return null, so the ad container is cleared only if it is found.
        findViewById<FrameLayout>(R.id.adView)?.removeAllViews()
        newDialog?.dismiss()
    }

    /**
     * Unwraps ContextWrapper layers recursively through baseContext until an Activity turns up;
     * returns null for null input or for a context that is neither.
     */
    private fun scanForActivity(cont: Context?): Activity? {
        if (cont == null) return null
        else if (cont is Activity) return cont
        else if (cont is ContextWrapper) return scanForActivity(cont.baseContext)
        return null
    }
}
