/*
 * Fills product cards for DouHuo items. The title is prefixed with a platform icon. The card also
 * shows a platform-labelled price, a rebate amount, a coupon badge and a sold count. The image is
 * sized to half the screen width, keeping its aspect ratio. convert is the adapter's hook and only
 * forwards to bindProduct, which does every step.
 */
package com.torromex.adapter

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.DouHuo
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.loadFrescoImage
import com.torromex.ext.toHttpUrl
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal

class DyProductAdapter(layoutResId: Int, data: List<*>?) :
    BaseQuickAdapter<DouHuo, BaseViewHolder>(layoutResId, data as MutableList<DouHuo>?) {
    override fun convert(helper: BaseViewHolder, item: DouHuo) {
        bindProduct(helper,item)
    }

    protected fun bindProduct(helper: BaseViewHolder, item: DouHuo) {
        // Taobao is the default, so a productSource that matches none of the four cName values,
        // including null, keeps the Taobao icon and name.
        var iconRes = R.drawable.icon_taobao_small
        var pName = Platform.PLATFORM_TB.pName
        val productSource = item.productSource
        if (productSource == Platform.PLATFORM_TB.cName) {
            iconRes = R.drawable.icon_taobao_small
            pName = Platform.PLATFORM_TB.pName
        } else if (productSource == Platform.PLATFORM_TM.cName) {
            iconRes = R.drawable.icon_tmall_small
            pName = Platform.PLATFORM_TM.pName
        } else if (productSource == Platform.PLATFORM_JD.cName) {
            iconRes = R.drawable.icon_jd_small
            pName = Platform.PLATFORM_JD.pName
        } else if (productSource == Platform.PLATFORM_PDD.cName) {
            iconRes = R.drawable.icon_pdd_small
            pName = Platform.PLATFORM_PDD.pName
        }
        // Two leading spaces: the span over index 0 to 1 swaps the first for the icon, and the
        // second separates it from the title.
        val string = SpannableString("  ${item.title}")
        val span = VerticalImageSpan(SharkApp.app(), iconRes)
        string.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.tvTitle, string)
        // stripTrailingZeros plus toPlainString trims the price. For example, "12.50" becomes
        // "12.5" and "10.00" becomes "10" rather than "1E+1". A non-numeric string makes
        // BigDecimal throw NumberFormatException.
        val pri = item.zkFinalPrice?.let { BigDecimal(it).stripTrailingZeros().toPlainString() }
        helper.setText(R.id.tvPrice, "$pName\u00A5$pri")
        val textView = helper.getView<TextView>(R.id.commission)
        // The commission text is visible only when userCommission is non-null and non-empty.
        // Otherwise it is gone.
        if (textView != null) {
            textView
                .visibility =
                if (item.userCommission?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        val tvRebatePrice = helper.getView<TextView>(R.id.tvRebatePrice)
        if (tvRebatePrice != null) {
            tvRebatePrice.visibility =
                if (item.userCommission?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        // A null payPrice is shown as an empty amount after the ¥ sign.
        var finalPrice = item.payPrice
        if (finalPrice == null) {
            finalPrice = ""
        }
        val rebate = "返" + item.userCommission + "元"
        val rebatePrice = helper.getView<TextView>(R.id.tvRebatePrice)
        rebatePrice?.visibility =
            if (item.userCommission?.isNotEmpty() == true) View.VISIBLE else View.GONE
        helper.setText(R.id.tvZkFinalPrice, "\u00A5$finalPrice")
        helper.setText(R.id.commission, rebate)
        // Only null, "0" and "0.00" count as no coupon. Any other string shows the badge.
        if (item.couponFee != null && item.couponFee != "0" && item.couponFee != "0.00") {
            helper.getView<TextView>(R.id.tvCouponAmount).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tvCouponAmount).visibility = View.GONE
        }
        // The coupon text is set even when the badge is hidden, so it is ready if a later bind
        // shows it.
        helper.setText(R.id.tvCouponAmount, item.couponFee + "元券")
        helper.setText(R.id.tvVolume, "已抢" + item.volume)
        (helper.getView<FrameLayout>(R.id.GifContainerBox)).setRoundedOutline(
            mContext.dpToPx(6f)
        )
        // Card width is (screen width - 48) / 2. For example, a width of 1080 gives 516.
        val width = (mContext.getScreenWidth() - 48) / 2
        val sim = helper.getView<SimpleDraweeView>(R.id.GifContainer)

        val imgWidth = item.imgWidth ?: 0
        // Ratio scales the image to the card width. For example, a 400x600 image with width 516
        // gives ratio 1.29 and height 774. A null or non-positive imgWidth falls back to a square
        // of width x width.
        val ratio = if (imgWidth > 0) (width + 0.0f) / imgWidth else 0f
        val layoutParams = FrameLayout.LayoutParams(
            width,
            if (imgWidth > 0) ((item.imgHeight ?: 0) * ratio).toInt() else width
        )
        sim.layoutParams = layoutParams
        // The URL passes through toHttpUrl first, and a missing videoCover is passed as an empty
        // string.
        sim.loadFrescoImage(
            item.imgUrl.toHttpUrl(),
            item.videoCover ?: "",
            false
        )
    }
}
