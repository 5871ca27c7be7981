/*
 * Renders one product item. createView inflates the layout once and caches its child views in
 * fields, and bind later fills them from the item's tbkBean. bind picks a platform icon and name
 * from the source, then builds the title, price, coupon, sales and commission text. It also loads
 * the cover through Glide and wires two clicks that route back through the operate object with the
 * item's position. createView must run before bind, because bind reads the lateinit root and the
 * cached views.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.torromex.logging.logError
import com.torromex.R
import com.torromex.constant.Enums
import com.torromex.data.enums.Platform.PLATFORM_JD
import com.torromex.data.enums.Platform.PLATFORM_TB
import com.torromex.data.enums.Platform.PLATFORM_TM
import com.torromex.ext.subtractPrice
import com.torromex.ext.toHttpUrl
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem
import com.torromex.widget.GlideRoundTransform
import com.torromex.widget.stringspan.VerticalImageSpan

class ProductCell(inflater: LayoutInflater, parent: ViewGroup, operate: TbSubjectOperate) : TbSubjectLabelBaseCell(inflater, parent, operate) {

    private lateinit var mRootView: View
    private var coverImage: ImageView? = null
    private var volumeText: TextView? = null
    private var titleText: TextView? = null
    private var priceText: TextView? = null
    private var couponText: TextView? = null
    private var finalPriceText: TextView? = null
    private var commissionText: TextView? = null
    private var playButton: ImageView? = null
    override fun createView(): View {
        mRootView = mInflater.inflate(R.layout.item_product, mParent, false)
        coverImage = mRootView.findViewById(R.id.ivProduct)
        volumeText = mRootView.findViewById(R.id.tvVolume)
        titleText = mRootView.findViewById(R.id.tvTitle)
        priceText = mRootView.findViewById(R.id.tvPrice)
        couponText = mRootView.findViewById(R.id.tvCouponAmount)
        finalPriceText = mRootView.findViewById(R.id.tvZkFinalPrice)
        commissionText = mRootView.findViewById(R.id.commission)
        playButton = mRootView.findViewById(R.id.playButton)
        return mRootView
    }

    override fun bind(bean: SubjectItem, position: Int) {
        // Items without a tbkBean return at once, so the views keep their current content.
        val forward = bean.tbkBean ?: return

        // The Taobao icon and name are the defaults, so any source that matches none of the three
        // cName values is shown as Taobao. For example, a source equal to PLATFORM_JD.cName
        // switches both the icon and the name to JD.
        var priceImage = R.drawable.icon_taobao_small
        var priceName = PLATFORM_TB.pName

        when (forward.source) {
            PLATFORM_TB.cName -> {
                priceImage = R.drawable.icon_taobao_small
                priceName = PLATFORM_TB.pName
            }

            PLATFORM_TM.cName -> {
                priceImage = R.drawable.icon_tmall_small
                priceName = PLATFORM_TM.pName
            }

            PLATFORM_JD.cName -> {
                priceImage = R.drawable.icon_jd_small
                priceName = PLATFORM_JD.pName
            }
        }

        priceText?.text = priceName + "¥" + forward.zkFinalPrice
        // The two leading spaces leave room for the icon. The span replaces index 0 only, so index
        // 1 stays as a gap and the title starts at index 2; for example, "Tea" becomes "  Tea".
        val spanStr = SpannableString("  " + forward.shortTitle)
        spanStr.setSpan(VerticalImageSpan(mParent.context, priceImage), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleText?.text = spanStr
        playButton?.visibility = View.VISIBLE
        // final price
        finalPriceText?.text = String.format("¥%s", forward.payPrice.subtractPrice(forward.userCommission))

        // coupon
        if (forward.couponAmount == null || forward.couponAmount == "0") {
            // INVISIBLE rather than GONE keeps the coupon's space in the row, so the layout does
            // not shift between items with and without a coupon.
            couponText?.visibility = View.INVISIBLE
        } else {
            couponText?.text = String.format("%s元券", forward.couponAmount)
            couponText?.visibility = View.VISIBLE
        }
        volumeText?.text = String.format("已抢%s", forward.volume)
        val options: RequestOptions = RequestOptions()
            .transform(GlideRoundTransform(mParent.context,5))
            .placeholder(R.color.bg_product)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.color.bg_product)

        // A failure while starting the load is logged with the URL and not rethrown, so the rest
        // of bind still runs.
        try {
            Glide.with(mParent.context)
                .load(forward.whiteImage.toHttpUrl())
                .apply(options)
                .into(coverImage!!)
        }catch (e: Exception) {
            logError(this, "img load error", "imgUrl: ${forward.whiteImage.toHttpUrl()}")
        }
        // Commission text is set only when it is non-blank and not "0". Otherwise the view's text
        // is cleared.
        forward.userCommission?.takeIf { it.isNotBlank() && forward.userCommission != "0" }?.let { userCommisson ->
            commissionText?.text = String.format("返%s元", userCommisson)
        } ?: run { commissionText?.text = "" }
        mRootView.setOnClickListener { mOperate.openForward(forward, Enums.UlandUrlType.DETAIL, position) }
        // The cover has its own listener, so taps on the image open the DOUYIN type while taps
        // elsewhere in the row open DETAIL.
        coverImage?.setOnClickListener { mOperate.openForward(forward, Enums.UlandUrlType.DOUYIN, position) }
    }
}
