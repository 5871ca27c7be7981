/*
 * Shows a non-cancelable prompt with a close button and a login image. The close button dismisses
 * the dialog and asks the hosting BaseActivity to check its red gift box. The login image only
 * forwards to the registered callback and leaves dismissal to it. After show(), the login image's
 * drawable may be swapped depending on GuideFreebuyManager.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.manager.GuideFreebuyManager

/**
 * 淘宝未登录导购弹框
 */
class TbNoLoginDialog (var context: Activity) : Dialog(context, R.style.commonDialog) {
    /**
     * Stays null until setBtnClickCallback is called, and until then taps on the login image do
     * nothing.
     */
    private var callback: BtnClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tb_no_login)
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The cast requires the dialog to be built with a BaseActivity; any other Activity
            // makes this line throw ClassCastException.
            dismiss()
            (context as BaseActivity).checkDrawRedGiftBox(false)
        }
        findViewById<ImageView>(R.id.toLogin).setOnClickListener {
            // This does not dismiss the dialog; the callback gets the dialog so it can close it.
            callback?.toLoginClick(this)
        }
    }

    override fun show() {
        // The first super.show() runs onCreate, so toLogin exists before the lookup below.
        super.show()
        // The drawable is swapped only when freebuy is disabled and the API level is at least 21,
        // where Context.getDrawable is available.
        if(!GuideFreebuyManager.freebuyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ImageView>(R.id.toLogin).setImageDrawable(context.getDrawable(R.drawable.bg_dialog_login_discounts))
        }
    }

    interface BtnClickCallback {
        fun toLoginClick(dialog: Dialog)
    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }
}
