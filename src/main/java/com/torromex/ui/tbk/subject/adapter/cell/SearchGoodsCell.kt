/*
 * Renders one search-result goods row with the same flow as the product cell: createView inflates
 * the layout and caches the views, then bind fills them from the item's tbkBean. Compared with
 * that cell, it adds Pinduoduo as a source and a store line with a styled self-run label. It also
 * gives the first row a top margin and shows the play button only when a live URL exists. Row taps
 * must pass a fast-click check and an activity check before they reach openForward.
 */
package com.torromex.ui.tbk.subject.adapter.cell

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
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
import com.torromex.activity.base.BaseActivity
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform.PLATFORM_JD
import com.torromex.data.enums.Platform.PLATFORM_PDD
import com.torromex.data.enums.Platform.PLATFORM_TB
import com.torromex.data.enums.Platform.PLATFORM_TM
import com.torromex.ext.dpToPx
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.toHttpUrl
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.item.SubjectItem
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.torromex.widget.GlideRoundTransform
import com.torromex.widget.stringspan.RoundThinEdgeSpan
import com.torromex.widget.stringspan.VerticalImageSpan

class SearchGoodsCell(inflater: LayoutInflater, parent: ViewGroup, operate: TbSubjectOperate) : TbSubjectLabelBaseCell(inflater, parent, operate) {

    private lateinit var mRootView: View
    private var coverImage: ImageView? = null
    private var volumeText: TextView? = null
    private var titleText: TextView? = null
    private var priceText: TextView? = null
    private var couponText: TextView? = null
    private var finalPriceText: TextView? = null
    private var saveMoneyText: TextView? = null
    private var storeNameText: TextView? = null
    private var playButton: ImageView? = null
    /**
     * Shown and hidden together with the coupon text.
     */
    private var tempView: View? = null
    private var dialog: Dialog? = null

    override fun createView(): View {
        mRootView = mInflater.inflate(R.layout.item_search_gooods, mParent, false)
        coverImage = mRootView.findViewById(R.id.cover_image)
        volumeText = mRootView.findViewById(R.id.payVolume)
        titleText = mRootView.findViewById(R.id.goods_title)
        priceText = mRootView.findViewById(R.id.reservePrice)
        couponText = mRootView.findViewById(R.id.coupon)
        finalPriceText = mRootView.findViewById(R.id.finalPrice)
        saveMoneyText = mRootView.findViewById(R.id.saveMoney)
        storeNameText = mRootView.findViewById(R.id.storeName)
        playButton = mRootView.findViewById(R.id.playButton)
        tempView = mRootView.findViewById(R.id.tempVV)
        return mRootView
    }

    @SuppressLint("SetTextI18n")
    override fun bind(bean: SubjectItem, position: Int) {
        val forward = bean.tbkBean ?: return

        // Unmatched sources fall back to the Taobao icon and name. For example, a source equal to
        // PLATFORM_PDD.cName selects the PDD icon and puts PLATFORM_PDD.pName before the price.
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

            PLATFORM_PDD.cName -> {
                priceImage = R.drawable.icon_pdd_small
                priceName = PLATFORM_PDD.pName
            }
        }

        // For example, a zkFinalPrice of "19.9" gives the platform name followed by "¥19.9".
        priceText?.text = priceName + String.format("¥%s", forward.zkFinalPrice)

        // Index 0 is replaced by the platform icon and index 1 stays a space, so the title text
        // begins at index 2.
        val spanStr = SpannableString("  " + forward.shortTitle)
        spanStr.setSpan(VerticalImageSpan(mParent.context, priceImage), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleText?.text = spanStr

        // Unlike the product cell, the final price here is payPrice as it is, with no commission
        // taken off.
        finalPriceText?.text = String.format("¥%s", forward.payPrice)
        // GONE collapses both the coupon and tempView, so the row closes the gap. The extra "0"
        // comparison also hides a literal zero string.
        if (forward.couponAmount.isEmptyOrZero() || "0" == forward.couponAmount) {
            couponText?.visibility = View.GONE
            tempView?.visibility = View.GONE
        } else {
            couponText?.text = String.format("%s元券", forward.couponAmount)
            couponText?.visibility = View.VISIBLE
            tempView?.visibility = View.VISIBLE
        }

        volumeText?.text = String.format("已抢%s", forward.volume.toString())

        (mRootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the first row gets a 10dp top margin. Every other position gets 0 explicitly,
            // so a view bound earlier at position 0 loses that margin when it is bound elsewhere.
            topMargin = if(position == 0) mParent.context.dpToPx(10F).toInt() else mParent.context.dpToPx(0F).toInt()
        }.run {
            // Assigning layoutParams back makes the view request a new layout with the changed
            // margin.
            mRootView.layoutParams = this
        }

        val options: RequestOptions = RequestOptions()
            .transform(GlideRoundTransform(mParent.context,5))
            .placeholder(R.color.bg_product)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.color.bg_product)

        // Load failures during request setup are logged with the URL and swallowed, so bind
        // continues with the commission and store text.
        try {
            Glide.with(mParent.context)
                .load(forward.whiteImage.toHttpUrl())
                .apply(options)
                .into(coverImage!!)
        }catch (e: Exception) {
            logError(this, "img load error", "imgUrl: ${forward.whiteImage.toHttpUrl()}")
        }

        // Commission text is set only when it is non-blank and not "0". Otherwise the text is
        // cleared.
        saveMoneyText?.text = ""
        // Because the text was cleared just above, a missing, blank or "0" commission leaves
        // saveMoneyText empty.
        forward.userCommission?.takeIf { it.isNotBlank() && forward.userCommission != "0" }?.let { userCommisson ->
            saveMoneyText?.text = String.format("返%s元", userCommisson)
        }

        // Self-run items get a label in front of the shop name; all other items show the shop name
        // alone.
        if (forward.isJdSale == TbkForward.getJDSALE_YES()) {
            val salePlaceholderText = "自营" + "  "
            // "自营  " is four characters long. With the spans on 0 to 2, the two label characters
            // are styled, the two spaces stay plain, and shopName starts at index 4.
            val saleSpanStr = SpannableString(salePlaceholderText + forward.shopName)
            // dpToPx converts 10dp to pixels, and AbsoluteSizeSpan treats that number as a pixel
            // size.
            val saleTextSize = mParent.context.dpToPx(10)
            // only the two-character label gets the size and border spans
            saleSpanStr.setSpan(AbsoluteSizeSpan(saleTextSize), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val strokeColor = Color.parseColor("#ef3d3d")
            val innerColor = Color.parseColor("#ef3d3d")

            // The same colour is passed as both the stroke colour and the inner colour, and a 4dp
            // value converted to pixels is the third argument.
            val saleBgSpan = RoundThinEdgeSpan(strokeColor, innerColor, mParent.context.dpToPx(4f))
            saleSpanStr.setSpan(saleBgSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            storeNameText?.text = saleSpanStr
        } else {
            storeNameText?.text = forward.shopName
        }

        // The play button appears only when zhiboUrl has non-blank text, whereas the product cell
        // always shows it.
        if (forward.zhiboUrl.isNullOrBlank()){
            playButton?.visibility = View.GONE
        }else {
            playButton?.visibility = View.VISIBLE
        }

        // Clicks are dropped while ShareHelper.isFastClick reports a rapid repeat, and also when
        // the hosting activity is gone.
        mRootView.setOnClickListener {
            if (ShareHelper.isFastClick()) {
                return@setOnClickListener
            }
            (mParent.context as? BaseActivity).let { activity ->
                if(!NavBarUtils.isActivityAlive(activity)) return@setOnClickListener
            }
            // openForward opens the detail page through the tab fragment.
            mOperate.openForward(forward, Enums.UlandUrlType.DETAIL, position)

        }

    }

}
