/*
 * Base dialog for showing parsed item details. It turns an ItemCouponBean into an inflated goods
 * card, choosing a platform icon, title, prices, coupon, cashback and free-buy pricing. The
 * card-building step records the platform in basePlatform, so subclasses should build the card
 * before they read that field. Parsing errors in the coupon and price steps are caught silently,
 * and the affected views keep their layout values.
 */
package com.torromex.widget.tkl

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.torromex.R
import com.torromex.data.enums.Platform
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.subtractSubsidy
import com.torromex.ext.toHttpUrl
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal
import java.util.regex.Pattern

abstract class ITklDialog(context: Context) : AppCompatDialog(context, R.style.dialogZoom) {

    /**
     * Holds the platform chosen by the last getGoodsInfoView call, and stays PLATFORM_TB until
     * that call finds goods info.
     */
    var basePlatform = Platform.PLATFORM_TB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With both turned off, the back key and outside touches cannot close the dialog, so
        // subclasses must give the user a way to dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Returns null when the bean has no goodsInfo. Otherwise it returns a view inflated without a
     * parent, which the caller must attach itself.
     */
    fun getGoodsInfoView(tkl: ItemCouponBean): View? {
        var productSource: Int = R.drawable.icon_taobao_small
        var platform: Platform = Platform.PLATFORM_TB
        tkl.goodsInfo?.let {
            val itemInfoView = layoutInflater.inflate(R.layout.layout_tkl_base_goodsinfo, null)
            val cover: ImageView? = itemInfoView.findViewById(R.id.cover_image)
            val title: TextView? = itemInfoView.findViewById(R.id.goods_title)
            val goodsPrice: TextView? = itemInfoView.findViewById(R.id.reservePrice)
            val payPrice: TextView? = itemInfoView.findViewById(R.id.finalPrice)
            val share: TextView? = itemInfoView.findViewById(R.id.share)
            val couponView: TextView? = itemInfoView.findViewById(R.id.coupon)
            val nickView: TextView? = itemInfoView.findViewById(R.id.shopName)
            val fhjH: TextView? = itemInfoView.findViewById(R.id.tvFHJ)
            val platformView: TextView? = itemInfoView.findViewById(R.id.tvPlaform)
            //免单标记
            val freeFlagImg: ImageView? = itemInfoView.findViewById(R.id.freeFlagImg)
            // rewardType 2 is the only value that shows the free-order flag image.
            if (tkl.rewardType == 2) {
                freeFlagImg?.visibility = View.VISIBLE
            } else {
                freeFlagImg?.visibility = View.GONE
            }

            //平台处理
            when (it.userType) {
                1 -> {
                    productSource = R.drawable.icon_tmall_small
                    platform = Platform.PLATFORM_TM
                }
                2 -> {
                    productSource = R.drawable.icon_jd_small
                    platform = Platform.PLATFORM_JD
                }
                3 -> {
                    productSource = R.drawable.icon_pdd_small
                    platform = Platform.PLATFORM_PDD
                }
                else -> {
                    productSource = R.drawable.icon_taobao_small
                    platform = Platform.PLATFORM_TB
                }
            }
            basePlatform = platform
            // The first of the two leading spaces is replaced by the platform icon through the
            // span below, and the second keeps the icon apart from the title.
            val str = "  ${it.title}"

            /**
             * 标题添加图标
             */
            val spannableString = SpannableString(str)
            val span = VerticalImageSpan(context, productSource)
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            cover?.let { cv ->
                cv.loadImageWithOptions(it.pictUrl.toHttpUrl(), placeHolder = R.drawable.image_default)
            }
            title?.text = spannableString
            nickView?.text = it.nick

            // The cashback label is hidden when the commission is null, blank or exactly "0"; a
            // value such as "0.00" still shows.
            if (tkl.userCommission.isNullOrBlank() || tkl.userCommission == "0") {
                share?.visibility = View.GONE
            } else {
                share?.visibility = View.VISIBLE
                share?.text = "返现¥${tkl.userCommission}"
            }

            val couponInfo = tkl.couponInfo
            if (!couponInfo.isNullOrBlank()) {
                try {
                    // Splits on runs of anything other than digits and dots, and the last number
                    // is taken as the coupon amount. For example, "over 10 off 5" gives ["", "10",
                    // "5"], so the label reads "5元券".
                    val result = Pattern.compile("[^0-9.]+").split(couponInfo)
                    if (result.isNotEmpty() && "0" != result.toString()) {
                        val str = result[result.size - 1]
                        if (str != "0") {
                            couponView?.visibility = View.VISIBLE
                            couponView?.text = "${str}元券"
                        }
                    }
                } catch (e: Exception) {
                }
            }


            try {
                // A null zkFinalPrice throws here and a non-numeric one throws in BigDecimal; both
                // fall into the empty catch and leave the original-price view unchanged.
                if (it.zkFinalPrice!!.isNotEmpty()) {
                    val decimal = BigDecimal(it.zkFinalPrice)
                    if (it.zkFinalPrice!!.isNullOrEmpty()) {
                        goodsPrice?.visibility = View.GONE
                    } else {
                        // Rounds to one decimal place, half up, so "12.35" is shown as "¥12.4".
                        goodsPrice?.text = "\u00a5" + decimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
                    }
                }
            } catch (e: Exception) {

            }
            if (!it.payPrice.isNullOrEmpty()) {
                try {
                    payPrice?.text = "\u00a5" + it.payPrice
                } catch (e: Exception) {
                }
            }

            //免单处理
            val act: Boolean = tkl.freeBuy == true
            // Free-buy pricing applies only when the bean is flagged freeBuy and the user is not
            // marked isZeroShopped; missing user info counts as eligible.
            val isFreeBuy = act && context.getUserInfo()?.isZeroShopped != true
            if (isFreeBuy) {
                fhjH?.visibility = View.VISIBLE
                fhjH?.text = "到手价"
                platformView?.visibility = View.VISIBLE
                share?.visibility = View.VISIBLE
                // In free-buy mode the cashback label is reused as a subsidy label, and the pay
                // price becomes the price after the subsidy, both worked out by extension
                // functions from payPrice and the commission.
                share?.text = "补贴\u00a5${it.payPrice.calcSubsidizedPrice(tkl.userCommission
                    ?: "")}"
                payPrice?.text = "\u00a5${it.payPrice.subtractSubsidy(tkl.userCommission
                    ?: "")}"
                platformView?.text = platform.pName
                // Assigning flags replaces any the paint already had with strike-through and
                // anti-aliasing, which crosses out the original price.
                goodsPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                fhjH?.visibility = View.GONE
                platformView?.visibility = View.GONE
            }
            return itemInfoView
        }
        return null
    }
}
