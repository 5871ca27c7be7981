/*
 * Full-screen dialog with a pay action: the toPay button runs the caller's Callback.toPay() and
 * then dismisses, while the close icon only dismisses.
 */
package com.torromex.widget.goods_detail

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.noober.background.view.BLTextView
import com.torromex.R

class FlashSaleMoreSnagDialog(
    val context: Activity,
    var cbk: Callback
) : Dialog(context, R.style.dialogZoom) {
    interface Callback {
        fun toPay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_flash_sale_snag_more)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The callback runs before dismiss, so toPay sees the dialog still showing; cbk is a var,
        // so whichever callback is set at click time is used.
        findViewById<BLTextView>(R.id.toPay).setOnClickListener {
            cbk.toPay()
            dismiss()
        }

        findViewById<ImageView>(R.id.closeDialog).setOnClickListener {
            dismiss()
        }
    }

}
