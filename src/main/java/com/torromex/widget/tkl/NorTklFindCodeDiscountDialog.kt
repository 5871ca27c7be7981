/*
 * Fills the dialog with the goods card built from tkl, a fixed tip text and a button labelled
 * enterHint. The button reports onConfirm and the close icon reports onCancel, both passing this
 * dialog.
 */
package com.torromex.widget.tkl

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.ui.tbk.share.bean.TbkGoodsItemsInfoBean
import com.torromex.utils.OnItemDiscountListener

/**
 * The usual result of parsing a coupon code: the goods card with its coupon and rebate, and a
 * button to take the offer. Closing reports onCancel.
 */
class NorTklFindCodeDiscountDialog(
    context: Context,
    var bean: TbkGoodsItemsInfoBean,
    var tkl: ItemCouponBean,
    var listener: OnItemDiscountListener,
    var enterHint: String = "领取优惠"
) : ITklDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tkl_parse_discount)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The card is added only when the layout has the container and getGoodsInfoView returns a
        // view.
        findViewById<FrameLayout>(R.id.goodsInfo)?.let { goodsInfo -> getGoodsInfoView(tkl)?.let { goodsInfo.addView(it) } }
        findViewById<TextView>(R.id.tipText)?.text = "已为您找到该商品的优惠"
        findViewById<BLTextView>(R.id.toBuy)?.apply {
            text = enterHint
            // Inside apply, this is the button, so the dialog is named explicitly.
            setOnClickListener { listener.onConfirm(this@NorTklFindCodeDiscountDialog) }
        }
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            // The close icon does not dismiss the dialog itself; the listener decides.
            listener.onCancel(this)
        }
    }
}
