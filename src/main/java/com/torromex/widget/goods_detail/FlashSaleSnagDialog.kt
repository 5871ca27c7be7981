/*
 * Dialog that ignores outside touches and, when shown, fills its tip text from a TbkForward's
 * payPrice and userCommission.
 */
package com.torromex.widget.goods_detail

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.torromex.R
import com.torromex.data.TbkForward

class FlashSaleSnagDialog(val context: Activity) : Dialog(context, R.style.dialogZoom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_flash_sale_snag)
        setCanceledOnTouchOutside(false)
    }

    fun show(tbkForward: TbkForward){
        // Showing first runs onCreate and inflates the layout, so the tipText lookup below finds
        // its view.
        this.show()
        val price = tbkForward.payPrice
        val cashBack = tbkForward.userCommission
        findViewById<TextView>(R.id.tipText).text = "领券后付${price}元,回来领${cashBack}元红包"

    }

}
