/*
 * Shows a title and description dialog with confirm and cancel text buttons. The confirm action is
 * required at construction, and the cancel action is optional. The text and color setters look
 * views up in the content set by onCreate, so they work only after show().
 */
package com.torromex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torromex.R

class CommontDialog2(context: Context, var click: ConfirmClick) : Dialog(context, R.style.commonDialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_flash_sale)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCanceledOnTouchOutside(false)

        // Cancel runs the optional callback before dismissing. Only outside touches are disabled,
        // so a back press still cancels the dialog without reaching this callback.
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            cancleClick?.click()
            dismiss()

        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Confirm calls dismiss() first and then click, so the callback runs after the close
            // has been requested.
            dismiss()
            click.click()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setDesc(str: String) {
        findViewById<TextView>(R.id.tv_desc).text = str

    }

    fun setConfirmText(text: String) {
        findViewById<TextView>(R.id.tv_confirm).text = text
    }

    fun setConfirmTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_confirm).setTextColor(color)
    }

    fun setCancleText(text: String) {
        findViewById<TextView>(R.id.tv_cancle).text = text

    }

    fun setCancleTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_cancle).setTextColor(color)
    }

    private var cancleClick: CancleClick? = null

    fun setCancleClickListener(cbk: CancleClick) {
        cancleClick = cbk
    }


    /**
     * Hides the cancel button and its divider, so confirm and back press are the only ways to
     * close the dialog.
     */
    fun setNotCancleBtn() {
        findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        findViewById<View>(R.id.tvLine).visibility = View.GONE
    }


    interface ConfirmClick {
        fun click()
    }

    interface CancleClick {
        fun click()
    }
}
