/*
 * Fills each product row of a BaseQuickAdapter list with the short title, a product image, the
 * subsidy amount, the pay price and a struck-through original price. convert hands every item to
 * fillItem, which reads all fields through safe calls, so a null item still binds, with "null"
 * placed in the text templates.
 */
package com.torromex.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.data.TbkForward
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl

class TljSaleAdapter(layoutResId: Int, data: List<TbkForward>) :
    BaseQuickAdapter<TbkForward, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TbkForward?) {
        fillItem(helper, item)
    }

    protected fun fillItem(helper: BaseViewHolder, item: TbkForward?) {
        //商品标题
        helper.getView<TextView>(com.torromex.R.id.tvTitle).text = item?.shortTitle
        //商品图片
        var imageUrl = item?.whiteImage

        // A null or empty whiteImage falls back to the first imageInfo entry.
        if (imageUrl.isNullOrEmpty()) {
            // getOrNull yields null for an empty list, and a null imageInfo also leaves imageUrl
            // null before it reaches toHttpUrl.
            imageUrl = item?.imageInfo?.getOrNull(0)
        }

        (helper.getView<ImageView>(com.torromex.R.id.ivProduct)).loadImageWithPlaceholder(imageUrl.toHttpUrl(), R.drawable.image_default, false, 0, 0, false)

        //补贴金额
        helper.getView<TextView>(com.torromex.R.id.tvBuTieMoney).text =
            "补贴${item?.taoGoldPrice}元"
        //现在价格
        helper.getView<TextView>(com.torromex.R.id.payPrice).text = "${item?.taoGoldSubsidyPrice}"
        //原价
        helper.getView<TextView>(com.torromex.R.id.originalPrice)?.let {
            // Or-ing keeps the existing paint flags; nothing here clears the strike-through, so it
            // stays set on a reused view.
            it.text = "¥${item?.zkFinalPrice}"
            // Strike-through is added to the existing paint flags on the original price.
            it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }


    }
}
