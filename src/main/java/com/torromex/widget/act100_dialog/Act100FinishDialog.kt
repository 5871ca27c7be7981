/*
 * Shows a full-screen completion dialog that opens with a zoom window animation. Its
 * continue-shopping button dismisses the dialog first and then notifies the optional listener.
 */
package com.torromex.widget.act100_dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import com.noober.background.view.BLTextView
import com.torromex.R

/**
 * If click is null, the button only dismisses the dialog.
 */
class Act100FinishDialog(var act: Activity, var click: ClickListener? = null) :
    Dialog(act, R.style.commonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act100_finished)
        var window = window
        window?.setWindowAnimations(R.style.dialogZoomAnim)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Setting both dimensions to MATCH_PARENT makes the window fill the screen, and the null
        // check skips this when there is no window.
        if (this.getWindow() != null) {
            this.getWindow()!!.attributes?.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        findViewById<BLTextView>(R.id.continueShop).setOnClickListener() {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed.
            dismiss()
            click?.onShopClick()
        }
    }

    interface ClickListener {
        fun onShopClick()
    }
}
