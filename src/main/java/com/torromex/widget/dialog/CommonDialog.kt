/*
 * Builds a confirm/cancel dialog from dialog_common and reports each button press, with the
 * dialog, to a BtnClickCallback. The constructor values are applied in onCreate, which runs on the
 * first show(). The setters look views up in that content, so call them after show(). Neither
 * button dismisses the dialog; the callback has to do that.
 */
package com.torromex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.R

/**
 * isShow is a View visibility constant such as View.VISIBLE or View.GONE, and it is passed
 * straight to the title view.
 */
class CommonDialog  constructor(context: Activity,private val cancelAble:Boolean = true,private val msgStr:String? = null,private val isShow:Int = View.VISIBLE): Dialog(context, R.style.commonDialog) {
    private var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        window?.setWindowAnimations(R.style.dialogAnim)
        // With dealBtn left true, cancelAble false both blocks cancelling by back press and hides
        // the cancel button, so only confirm is left.
        setCancelAble(cancelAble)
        msgStr?.run {
            setMessageText(this)
        }
        setTitleIsShow(isShow)
        // The listener reads callback at click time, so a callback set after show() is still used.
        // With none set, clicks do nothing.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            callback?.onCancelBtnClick(this)
        }
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this@CommonDialog.callback = callback
    }

    fun setTitleText(text: String) {
        this.findViewById<TextView>(R.id.title).text = text
    }

    fun setConfirmBtnText(text: String) {
        this.findViewById<Button>(R.id.btn_confirm).text = text
    }

    fun setCancelBtnText(text: String) {
        this.findViewById<Button>(R.id.btn_cancel).text = text
    }

    fun setMessageText(text: String) {
        this.findViewById<TextView>(R.id.message).text = text
    }

    fun setTitleIsShow(isShow: Int) {
        this.findViewById<TextView>(R.id.title).visibility = isShow
    }

    fun setBtnTextColor() {
        this.findViewById<Button>(R.id.btn_confirm).setTextColor(Color.parseColor("#ff3129"))
    }

    fun setBackground(drawableId: Int) {
        findViewById<LinearLayout>(R.id.commonDialog).background = this.context.resources.getDrawable(drawableId)

        this.findViewById<TextView>(R.id.title).background = this.context.resources.getDrawable(R.drawable.bg_common_dialog_top)
    }

    /**
     * dealBtn true ties the cancel button's visibility to cancelAble. dealBtn false shows both
     * buttons whatever cancelAble is; for example, setCancelAble(false, false) still shows cancel
     * while back press no longer cancels.
     */
    fun setCancelAble(cancelAble: Boolean, dealBtn: Boolean = true) {
        this.setCancelable(cancelAble)
        if (dealBtn) {
            this.findViewById<Button>(R.id.btn_cancel).visibility = if (cancelAble) View.VISIBLE else View.GONE
            this.findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.dialogbg)
        } else {
            this.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            this.findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
            this.findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.dialogbg)
            this.findViewById<Button>(R.id.btn_cancel).setBackgroundResource(R.color.dialogbg)
        }
    }

    interface BtnClickCallback {
        fun onConfirmBtnClick(dialog: Dialog)
        fun onCancelBtnClick(dialog: Dialog)
    }
}
