package com.torromex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth

/**
 * Closes itself 2 seconds after each show.
 */
class CommonToastDialog(context: Context) : Dialog(context, R.style.PullDownDialog) {
    private val dismissHandler = Handler()
    private val dismissRunnable = object : Runnable {
        override fun run() {
            dismiss()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_toast_save_succuss)
        setCanceledOnTouchOutside(false)

        val attributes = window?.attributes
        attributes?.width = Math.min(context.getScreenWidth(), context.getScreenHeight())
        window?.attributes = attributes
        window?.setWindowAnimations(R.style.dialogAlphaAnim)
        window?.setGravity(Gravity.CENTER)
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                // One Handler is kept and any earlier pending close is removed before a new one
                // is posted. dismiss() on a dialog that is no longer showing has no effect.
                dismissHandler.removeCallbacks(dismissRunnable)
                dismissHandler.postDelayed(dismissRunnable, 2000)
            }
        })
    }
}
