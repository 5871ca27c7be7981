/*
 * Shows a dialog at the bottom of the screen that Back and outside touches cannot close. Its width
 * equals the shorter side of the screen, so it has the same width in portrait and landscape. The
 * only exit is the confirm button, which is reported through BtnClickCallback and leaves
 * dismissing to the callback.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import kotlinx.android.synthetic.main.dialog_install_first.*

class FirstIntallDialog(
    context: Activity,
    private val cancelAble: Boolean = true,
    private val msgStr: String? = null,
    private val isShow: Int = 0
) :
    Dialog(context, R.style.commonDialog) {

    private var callback: BtnClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_install_first)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Example: on a 1080 by 2340 screen the width becomes 1080. The changed attributes must be
        // assigned back to the window before the new width takes effect.
        val wlp: WindowManager.LayoutParams? = window?.attributes
        wlp?.width = Math.min(
            context.getScreenWidth(),
            context.getScreenHeight()
        )

        window?.attributes = wlp
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        firstInstallKnow.setOnClickListener {
            callback?.onConfirmBtnClick(this)
        }

    }

    fun setBtnClickCallback(
        callback: BtnClickCallback
    ) {
        this.callback = callback
    }

    interface BtnClickCallback {

        fun onConfirmBtnClick(dialog: Dialog)

    }

}
