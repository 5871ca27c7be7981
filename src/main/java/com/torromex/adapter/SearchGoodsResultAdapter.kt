/*
 * Renders product search results from TbkForward items in a RecyclerView, where a row can also
 * mark an empty result or a network timeout. The marking is done with a sentinel string in
 * shortTitle. getItemViewType maps each adapter position to the header, the footer or one of three
 * row types, and onCreate inflates the layout for that type. onBind passes to bindViewHolder,
 * which works out the type again and then either wires the timeout row's retry button to the
 * ShareClick listener or fills a product card through bindGoodsView. A retry tap does nothing
 * until setOnShareClickListener has been called.
 */
package com.torromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.prependIconSpan
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl
import com.torromex.widget.stringspan.RoundThinEdgeSpan
import com.torromex.widget.stringspan.VerticalImageSpan

class SearchGoodsResultAdapter(mContext: Context, mDatas: List<TbkForward>) :
    CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {

    private val context: Context
    private var shareClick: ShareClick? = null


    /**
     * The two tags are matched exactly against shortTitle to pick a row type. The three ints are
     * the view types that onCreate and bindViewHolder switch on.
     */
    companion object {
        val emptyTag = "#tag_empty#"
        val timeoutTag = "#tag_timout#"

        val normalViewType = 130
        val emptyViewType = 131
        val timeoutViewType = 132
    }

    init {
        context = mContext
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, item: TbkForward) {
        bindViewHolder(holder, position, item)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == emptyViewType) {
            val view = mInflater!!.inflate(R.layout.layout_search_empty, parent, false)
            return ViewHolder_empty(view)
        } else if (viewType == timeoutViewType) {
            val view = mInflater!!.inflate(R.layout.layout_product_net_erro, parent, false)
            return ViewHolder_timout(view)
        }
        val view = mInflater!!.inflate(R.layout.item_search_gooods, parent, false)
        return ViewHolder(view)
    }

    /**
     * Position 0 is the header when headerCount is non-zero, and the last position is the footer
     * when footerCount is non-zero. Any other position reads datas. For example, with a header,
     * position 3 reads datas[2]. An empty list returns normalViewType without indexing.
     */
    override fun getItemViewType(position: Int): Int {
        if (headerCount != 0 && position == 0) {
            return getHeaderType()
        } else if (footerCount != 0 && position == itemCount - 1) {
            return getFooterType()
        } else {
            if (datas.isEmpty()) {
                return normalViewType
            }
            // The shift is exactly one, so this assumes the header takes a single row.
            val dataPos = if (headerCount != 0) position - 1 else position
            return if (datas[dataPos].shortTitle == emptyTag)
                emptyViewType
            else if (datas[dataPos].shortTitle == timeoutTag)
                timeoutViewType
            else normalViewType
        }
    }


    @SuppressLint("SetTextI18n")
    fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, data: TbkForward) {
        if (holder == null) return

        // The type is computed from position rather than read from the holder, so position must be
        // the adapter position, including the header offset.
        val viewType = getItemViewType(position)
        // The empty-result layout is static, so there is nothing to bind.
        if (viewType == emptyViewType) {
        } else if (viewType == timeoutViewType) {
            (holder as ViewHolder_timout).itemView?.findViewById<TextView>(R.id.btnErrorRetry)?.setOnClickListener {
                shareClick?.onRetry()
            }
        } else {
            // The as? with return skips binding when the holder is not the product ViewHolder.
            val normalHolder: ViewHolder = holder as? ViewHolder ?: return
            val normalView = normalHolder.itemView
            bindGoodsView(normalView, data)
        }

    }

    /**
     * Every view is looked up by id and accessed with ?., so an id missing from the layout is
     * skipped silently. Each conditional view gets its visibility set in both branches because
     * holders are recycled. Without that, a view hidden for one item would stay hidden for the
     * next.
     */
    fun bindGoodsView(normalView: View?, data: TbkForward) {
        // 戳单标志
        if (data.isProductRight == true) {
            normalView?.findViewById<ImageView>(R.id.guessFlag)?.setVisibility(View.VISIBLE);
        } else {
            normalView?.findViewById<ImageView>(R.id.guessFlag)?.setVisibility(View.GONE);
        }

        // 封面
        normalView?.findViewById<ImageView>(R.id.cover_image)?.let {
            it.loadImageWithPlaceholder(
                data.whiteImage.toHttpUrl(),
                R.drawable.search_goods_result_item_img_bg,
                width = context.dpToPx(110),
                height = context.dpToPx(110),
            )
        }

        // 销量
        normalView?.findViewById<TextView>(R.id.payVolume)?.setText(
            String.format(
                "已抢%s", data.volume.toString()
            )
        )

        // 自购返
        var goodsPriceStr: String
        var selfBuyBackStr: String
        // The condition uses != true, so a null user info counts as not zero-shopped. Free-buy
        // items then show text such as "付9.9元  返" plus the calcSubsidizedPrice result of payPrice
        // and userCommission, and they hide fanhoujia. Other items show "返" plus userCommission.
        // Both branches display payPrice as the price.
        if (data.freeBuy == true && getUserInfo()?.isZeroShopped != true) {
            goodsPriceStr = data.payPrice
            selfBuyBackStr = "付" + data.payPrice + "元" + "  返" + data.payPrice.calcSubsidizedPrice(
                data.userCommission
            ) + "元"
            normalView?.findViewById<TextView>(R.id.fanhoujia)?.visibility = View.GONE
        } else {
            goodsPriceStr = data.payPrice
            selfBuyBackStr = "返" + data.userCommission + "元"
            normalView?.findViewById<TextView>(R.id.fanhoujia)?.visibility = View.VISIBLE
        }

        // 付款价
        normalView?.findViewById<TextView>(R.id.finalPrice)?.setText("\u00A5" + goodsPriceStr)

        // 是否涉及比价
        if (data.source == Platform.PLATFORM_PDD.cName && data.isComparePrice == true) {

            // 操作提示
            normalView?.findViewById<BLTextView>(R.id.comparePriceTip)
                ?.setText(
                    "涉及比价的商品：自购无返现，分享有奖励".prependIconSpan(
                        R.drawable.search_icon_exclamationpoint
                    )
                )
            normalView?.findViewById<BLTextView>(R.id.comparePriceTip)?.visibility = View.VISIBLE

            // 返利文字
            normalView?.findViewById<TextView>(R.id.saveMoney)?.visibility = View.VISIBLE
            // For PDD items flagged isComparePrice, a fixed notice with an icon replaces the
            // rebate text, and selfBuyBackStr is not shown.
            normalView?.findViewById<TextView>(R.id.saveMoney)
                ?.setText(
                    "自购无返现".prependIconSpan(
                        R.drawable.search_icon_exclamationpoint
                    )
                )
        } else {
            // 无比价
            if (selfBuyBackStr.isEmptyOrZero()) {
                // isEmptyOrZero is applied to the whole composed string, including its prefix. The
                // text is set whether or not the view is hidden.
                normalView?.findViewById<TextView>(R.id.saveMoney)?.visibility = View.GONE
            } else normalView?.findViewById<TextView>(R.id.saveMoney)?.visibility = View.VISIBLE
            normalView?.findViewById<TextView>(R.id.saveMoney)?.setText(selfBuyBackStr)
            // 操作提示
            normalView?.findViewById<BLTextView>(R.id.comparePriceTip)?.visibility = View.GONE
        }

        // 优惠券信息
        var couponDenomination: String?
        couponDenomination = data.couponAmount
        // The coupon label and tempVV are hidden or shown together, but the "元券" text is always
        // written.
        if (data.couponAmount.isEmptyOrZero()) {
            normalView?.findViewById<TextView>(R.id.coupon)?.visibility = View.GONE
            normalView?.findViewById<View>(R.id.tempVV)?.visibility = View.GONE

        } else {
            normalView?.findViewById<View>(R.id.tempVV)?.visibility = View.VISIBLE
            normalView?.findViewById<TextView>(R.id.coupon)?.visibility = View.VISIBLE
        }
        normalView?.findViewById<TextView>(R.id.coupon)
            ?.setText(String.format("%s元券", couponDenomination))

        // 平台图标
        var platLogo = R.drawable.icon_taobao_small
        // These defaults apply to any source the when below does not match, so unknown platforms
        // display as Taobao.
        var platName = Platform.PLATFORM_TB.pName
        when (data.source) {
            Platform.PLATFORM_TB.cName -> {
                platLogo = R.drawable.icon_taobao_small
                platName = Platform.PLATFORM_TB.pName
            }
            Platform.PLATFORM_TM.cName -> {
                platLogo = R.drawable.icon_tmall_small
                platName = Platform.PLATFORM_TM.pName
            }
            Platform.PLATFORM_JD.cName -> {
                platLogo = R.drawable.icon_jd_small
                platName = Platform.PLATFORM_JD.pName
            }
            Platform.PLATFORM_PDD.cName -> {
                platLogo = R.drawable.icon_pdd_small
                platName = Platform.PLATFORM_PDD.pName
            }
        }

        // 原价
        normalView?.findViewById<TextView>(R.id.reservePrice)?.setText(platName + "\u00A5" + data.zkFinalPrice)

        // 标题
        val textWithIcon = SpannableString("${"  "}${data.shortTitle}")
        // The title starts with two spaces. The span covers index 0 to 1, so the first space is
        // drawn as the platform icon and the second separates it from the title.
        val icon = VerticalImageSpan(context, platLogo)
        textWithIcon.setSpan(icon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置标题
        normalView?.findViewById<TextView>(R.id.goods_title)?.setText(textWithIcon)

        // 店铺名
        if (data.isJdSale == TbkForward.JDSALE_YES) {
            // "自营" spans indices 0 to 2. Both spans cover that range: a 10dp text size and a red
            // rounded outline with a 4dp radius. Three spaces then separate it from the shop name.
            val textWithIcon1 = SpannableString("${"自营   "}${data.shopName}")
            textWithIcon1.setSpan(
                AbsoluteSizeSpan(context.dpToPx(10)),
                0,
                2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textWithIcon1.setSpan(
                RoundThinEdgeSpan(
                    Color.parseColor("#ef3d3d"),
                    Color.parseColor("#ef3d3d"),
                    context.dpToPx(4f)
                ),
                0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            normalView?.findViewById<TextView>(R.id.storeName)?.setText(textWithIcon1)
        } else {
            // Setting a plain string here replaces any spanned text left by a recycled
            // self-operated JD row.
            normalView?.findViewById<TextView>(R.id.storeName)?.setText(data.shopName)
        }
    }

    fun setOnShareClickListener(click: ShareClick) {
        shareClick = click
    }

    /**
     * These holder classes add nothing to Holder. Their distinct types let bindViewHolder cast the
     * holder for each row type.
     */
    inner class ViewHolder(view: View) : Holder(view) {
    }

    inner class ViewHolder_empty(view: View) : Holder(view) {
    }

    inner class ViewHolder_timout(view: View) : Holder(view) {
    }

    /**
     * onRetry is called from the timeout row's retry button.
     */
    interface ShareClick {
        fun onShare(data: TbkForward)
        fun onRetry()
    }
}
