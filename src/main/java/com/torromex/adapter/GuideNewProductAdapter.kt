/*
 * Builds product cards for a BaseQuickAdapter list from TbkForward records. For each card, convert
 * picks a platform icon and name from the source and puts the icon in front of the title. It then
 * formats the prices, commission, coupon and sold count, and sends copy-title clicks to a
 * listener. For free-buy items, when the current user is not marked zero-shopped, the card shows
 * the subsidised price and a pay-and-rebate line, with the rebate coming from computeRebate and a
 * stored subsidy value.
 */
package com.torromex.adapter

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.subtractSubsidy
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal

class GuideNewProductAdapter(layoutResId: Int, data: MutableList<TbkForward>?) : BaseQuickAdapter<TbkForward, BaseViewHolder>(layoutResId, data) {
    private var listener: MOnClickListener? = null

    override fun convert(helper: BaseViewHolder, item: TbkForward) {
        // These defaults make an unknown or null source show as Taobao.
        var resource = R.drawable.icon_taobao_small
        var platformName = Platform.PLATFORM_TB.pName
        val source = item.source
        if (source == Platform.PLATFORM_TB.cName) {
            resource = R.drawable.icon_taobao_small
            platformName = Platform.PLATFORM_TB.pName
        } else if (source == Platform.PLATFORM_TM.cName) {
            resource = R.drawable.icon_tmall_small
            platformName = Platform.PLATFORM_TM.pName
        } else if (source == Platform.PLATFORM_JD.cName) {
            resource = R.drawable.icon_jd_small
            platformName = Platform.PLATFORM_JD.pName
        } else if (source == Platform.PLATFORM_PDD.cName) {
            resource = R.drawable.icon_pdd_small
            platformName = Platform.PLATFORM_PDD.pName
        }
        // There are two leading spaces: the span replaces the first with the platform icon, and
        // the second keeps a gap before the title.
        val ss = SpannableString("  " + item.shortTitle)
        ss.setSpan(VerticalImageSpan(SharkApp.requireTopActivity(), resource), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.tvTitle, ss)
        var price = "0"
        try {
            // Trailing zeros are dropped in plain notation, so 12.50 becomes 12.5 and 100.00
            // becomes 100. An unparsable or null price leaves 0.
            price = BigDecimal(item.zkFinalPrice)
                    .stripTrailingZeros()
                    .toPlainString()
        } catch (e: Exception) {
        }

        helper.setText(R.id.tvPrice, platformName + "¥" + price)
        helper.getView<TextView>(R.id.commission)?.setVisibility(
            if (item.userCommission.length > 0)
                View.VISIBLE
             else
                View.GONE
        )
        // The free-buy branch below sets tvRebatePrice again on every bind, so it decides the
        // final visibility.
        helper.getView<TextView>(R.id.tvRebatePrice)?.setVisibility(
            if (item.userCommission.length > 0)
                View.VISIBLE
            else
                View.GONE
        )
        var finalPrice: String?
        var returnPriceText: String

        // The free-buy path applies only when freeBuy is exactly true and the user info is missing
        // or not flagged as zero-shopped.
        if (item.freeBuy == true && getUserInfo()?.isZeroShopped != true) {
            finalPrice = item.payPrice.subtractSubsidy(item.userCommission)
            returnPriceText = "付" + item.payPrice + "元" + "  " + "返" +
                computeRebate(item.payPrice, item.userCommission) + "元"
            helper.getView<TextView>(R.id.tvRebatePrice)?.setVisibility(View.GONE)
        } else {
            finalPrice = item.payPrice
            returnPriceText = "返" + item.userCommission + "元"
            helper.getView<TextView>(R.id.tvRebatePrice)?.setVisibility(View.VISIBLE)
        }

        helper.setText(R.id.tvZkFinalPrice, "¥$finalPrice")
        helper.setText(R.id.commission, returnPriceText)

        // The coupon is hidden only for the exact strings 0 and 0.00. Its text is still set in
        // both cases.
        if (item.couponAmount == "0" || item.couponAmount == "0.00") {
            helper.getView<TextView>(R.id.tvCouponAmount).setVisibility(View.GONE)
        } else {
            helper.getView<TextView>(R.id.tvCouponAmount).setVisibility(View.VISIBLE)
        }

        helper.setText(R.id.tvCouponAmount, item.couponAmount + "元券")
        helper.setText(R.id.tvVolume, "已抢" + item.volume)
        (helper.getView<ImageView>(R.id.ivProduct)).loadImageWithPlaceholder(
                item.whiteImage.toHttpUrl(),
                R.color.bg_product,
                false,
                SharkApp.requireTopActivity().dpToPx(169),
                SharkApp.requireTopActivity().dpToPx(140),
                false)
        val btnCopyTitle = helper.getView<TextView>(R.id.copyTitle)
        val source1 = item.source
        if (source1 == Platform.PLATFORM_JD.cName) {
            btnCopyTitle.text = "去京东复制标题"
        } else if (source1 == Platform.PLATFORM_PDD.cName) {
            btnCopyTitle.text = "去拼多多复制标题"
        } else {
            btnCopyTitle.text = "去淘宝复制标题"
        }
        // The listener is read at click time, so one set after binding still receives clicks.
        // While it is null, a click does nothing.
        btnCopyTitle.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(item)
                }
            }
        )
    }

    /**
     * Returns the whole pay amount when pay minus commission is below the subsidy, and otherwise
     * subsidy plus commission. With subsidy 5, pay 20 and commission 3 leave 17, which is not
     * below 5, so the result is 8. Pay 6 and commission 3 leave 3, which is below 5, so the result
     * is 6.
     */
    private fun computeRebate(goodAmount: String, userComission: String): String {
        var deductComission = AppPrefs.getLabelOrDefault("key_freebuy_butie")
        // An empty stored value falls back to a subsidy of 5.
        if (deductComission.isEmpty()) {
            deductComission = "5"
        }
        var amount = 0f
        var deductComissionValue = 0f
        var comissionValue = 0f
        // Each unparsable input becomes 0 separately, so the other values are still used.
        try {
            amount = goodAmount.toFloat()
        } catch (e: Exception) {
        }

        try {
            deductComissionValue = deductComission.toFloat()
        } catch (e: Exception) {
        }

        try {
            comissionValue = userComission.toFloat()
        } catch (e: Exception) {
        }

        val rebate = if (amount - comissionValue < deductComissionValue)
            amount
        else
            deductComissionValue + comissionValue

        // Converting through the float's string uses its short decimal form. For example, 8.0 is
        // rounded to 8.00 and then printed as 8.
        return BigDecimal(rebate.toString())
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
    }

    fun setListener(listener: MOnClickListener) {
        this@GuideNewProductAdapter.listener = listener
    }

    interface MOnClickListener {
        fun onItemClick(tkForward: TbkForward)
    }
}
