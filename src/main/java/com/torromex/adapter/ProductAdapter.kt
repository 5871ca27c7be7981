/*
 * Binds TbkForward items into product cards for a BaseQuickAdapter list. convert casts each item
 * and hands it to bindProduct, which resolves a platform icon and label from item.source, loads
 * the product image, and then fills one of two layouts. The five article-like product types use
 * the text-only goodsType2Layout through bindType2Layout. Every other type uses the priced layout
 * through bindPriceInfo, which uses calculateRebatePrice for free-buy items. Card and share taps
 * go to the one MOnClickListener registered with setMOnClickListener.
 */
package com.torromex.adapter

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal
import java.math.RoundingMode

class ProductAdapter(layoutResId: Int, data: MutableList<*>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data as List<Any>?) {

    /**
     * Stays null until setMOnClickListener is called, and a later call replaces the earlier
     * receiver; with none set, taps only reach the analytics report on the card.
     */
    private var listener: MOnClickListener? = null

    interface MOnClickListener {
        fun onItemClick(data: TbkForward)
        fun onShareClick(data: TbkForward)
    }

    fun setMOnClickListener(listener: MOnClickListener) {
        this.listener = listener
    }

    /**
     * A null item, or any element that is not a TbkForward, fails this cast and aborts binding of
     * that row.
     */
    public override fun convert(holder: BaseViewHolder, item: Any?) {
        bindProduct(holder, item as TbkForward)
    }

    /**
     * 统一的商品绑定逻辑，支持所有类型的商品
     */
    protected fun bindProduct(helper: BaseViewHolder, item: TbkForward) {
        // For an unknown source the Taobao icon stays, but the label becomes the raw source
        // string, or empty when source is null.
        var sourceImage = R.drawable.icon_taobao_small
        var sourceStr = Platform.PLATFORM_TB.pName
        if (item.source == Platform.PLATFORM_TB.cName) {
            sourceImage = R.drawable.icon_taobao_small
            sourceStr = Platform.PLATFORM_TB.pName
        } else if (item.source == Platform.PLATFORM_TM.cName) {
            sourceImage = R.drawable.icon_tmall_small
            sourceStr = Platform.PLATFORM_TM.pName
        } else if (item.source == Platform.PLATFORM_JD.cName) {
            sourceImage = R.drawable.icon_jd_small
            sourceStr = Platform.PLATFORM_JD.pName
        } else if (item.source == Platform.PLATFORM_PDD.cName) {
            sourceImage = R.drawable.icon_pdd_small
            sourceStr = Platform.PLATFORM_PDD.pName
        } else {
            sourceStr = item.source ?: ""
        }
        
        // The non-null assertion makes a row layout without ivProduct throw here; the image is
        // requested at 100dp by 100dp with bg_product as the placeholder.
        val view = helper.getView<ImageView>(R.id.ivProduct)!!
        view.loadImageWithPlaceholder(
            item.whiteImage.toHttpUrl(),
            R.color.bg_product,
            false,
            SharkApp.instance.dpToPx(100),
            SharkApp.instance.dpToPx(100),
            false
        )
        
        // 尝试显示特殊类型布局，失败则使用普通布局
        try {
            val type2Layout = helper.getView<FrameLayout>(R.id.goodsType2Layout)
            // Any exception inside this try, such as dereferencing a missing goodsType2Layout,
            // lands in the catch below, which binds the normal layout instead.
            if (item.productType in listOf(TbkProductType.DISCOUNTS_GOODS.type, TbkProductType.WEB_RECOMMEND.type, TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type)) {
                // 特殊商品类型显示
                helper.getView<View>(R.id.normalGoodsLayout)?.visibility = View.GONE
                type2Layout?.visibility = View.VISIBLE
                
                // 绑定特殊商品类型布局
                bindType2Layout(helper, item, type2Layout, sourceStr)
            } else {
                // 普通商品显示
                helper.getView<View>(R.id.normalGoodsLayout).visibility = View.VISIBLE
                type2Layout.visibility = View.GONE
                
                // 绑定普通商品信息
                bindPriceInfo(helper, item, sourceStr, sourceImage)
            }
        } catch (e: Exception) {
            // 如果特殊布局不存在，使用普通布局
            helper.getView<View>(R.id.normalGoodsLayout)?.visibility = View.VISIBLE
            bindPriceInfo(helper, item, sourceStr, sourceImage)
        }
        
        // 点击事件
        helper.getView<CardView>(R.id.card_view)?.let { 
            // Set on every bind so a recycled card reports the item now bound to it; the analytics
            // event fires even when no listener is registered.
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(item)
                    UmengManager.reportEvent("Home_detail", item.shortTitle)
                }
            })
        }
    }

    /**
     * The threshold comes from the stored label, or 5 when that label is empty; any string that
     * fails to parse counts as 0.
     */
    private fun calculateRebatePrice(rawPayPrice: String, rawUserCommission: String): String {
        val totalPrice = AppPrefs.instance.getLabelOrDefault("key_freebuy_butie").ifEmpty { "5" }
        var tempPayPrice = 0.0f
        var tempCommission = 0.0f
        var isFreeBuy = false
        try {
            tempPayPrice = rawPayPrice.toFloat()
        }catch (e: Exception) {}
        var tempTotal = 0.0f
        try {
            tempTotal = totalPrice.toFloat()
        } catch (e: Exception){}
        try {
            tempCommission = rawUserCommission.toFloat()
        } catch (e: Exception){}
        // With threshold 5, pay 10 and commission 3 gives 7, which is not below 5, so the result
        // is 5 + 3 = 8; pay 6 and commission 3 gives 3, which is below 5, so the result is the pay
        // price 6.
        isFreeBuy = (tempPayPrice - tempCommission) < tempTotal
        val tempResult = if (isFreeBuy) tempPayPrice else (tempTotal + tempCommission)
        // Rounds half-up to two decimals, then drops trailing zeros, so 8.0 becomes "8" and 6.456
        // becomes "6.46".
        return tempResult.toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    /**
     * 绑定价格信息
     */
    private fun bindPriceInfo(holder: BaseViewHolder, item: TbkForward, sourceStr: String, sourceImage: Int) {
        // 绑定商品标题
        val sp = SpannableString("  " + item.shortTitle)
        //添加图片
        val span = VerticalImageSpan(
            SharkApp.instance,
            sourceImage
        )
        // The icon span covers only index 0, replacing the first of the two leading spaces; the
        // second space separates the icon from the title.
        sp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tvTitle, sp)
        
        // 计算折扣价格 - 去除多余的零
        val zkFinalPrice = BigDecimal(item.zkFinalPrice)
        // A non-numeric string makes the BigDecimal constructor throw; toPlainString keeps 100 as
        // "100" instead of 1E+2, while "12.50" becomes "12.5".
        val p = zkFinalPrice.stripTrailingZeros().toPlainString()
        holder.setText(R.id.tvPrice, sourceStr + "¥" + p)

        // 设置佣金绑定区域显隐（与佣金同时显示）
        holder.getView<TextView>(R.id.commission)?.visibility = if (item.userCommission.length > 0) View.VISIBLE else View.GONE
        // The branches below set tvRebatePrice again, so for that view only the free-buy decision
        // counts.
        holder.getView<TextView>(R.id.tvRebatePrice)?.visibility = if (item.userCommission.length > 0) View.VISIBLE else View.GONE

        // 绑定价格
        var desc = ""
        var displayPrice = ""
        // Free-buy text applies only when the user info is absent or not isZeroShopped; both
        // branches show payPrice and differ only in the commission text.
        if (item.freeBuy == true && getUserInfo()?.isZeroShopped != true) {
            displayPrice = item.payPrice
            desc = "付" + item.payPrice +"元  返" + calculateRebatePrice(item.payPrice,item.userCommission) + "元"
            holder.getView<TextView>(R.id.tvRebatePrice)?.visibility = View.GONE
        } else {
            displayPrice = item.payPrice
            desc = "返" + item.userCommission + "元"
            holder.getView<TextView>(R.id.tvRebatePrice)?.visibility = View.VISIBLE
        }
        holder.setText(R.id.tvZkFinalPrice, "¥$displayPrice")
        holder.setText(R.id.commission, desc)

        //绑定优惠券
        if (item.couponAmount.isEmptyOrZero()) {
            val textView = holder.getView<TextView>(R.id.tvCouponAmount)
            textView.visibility = View.GONE
            holder.getView<View>(R.id.tempVV)?.visibility = View.GONE
        } else {
            val textView = holder.getView<TextView>(R.id.tvCouponAmount)
            textView.visibility = View.VISIBLE
            holder.getView<View>(R.id.tempVV)?.visibility = View.VISIBLE
        }
        holder.setText(R.id.tvCouponAmount, item.couponAmount + "元券")
        //绑定商品销售量
        holder.setText(R.id.tvVolume, "已抢" + item.volume)
        
        // 处理直播URL显示
        val zhiboUrl = item.zhiboUrl
        val playButton = holder.getView<ImageView>(R.id.playButton)
        // isNullOrBlank already covers the empty case, so the button shows only for a URL with a
        // non-whitespace character.
        if (!zhiboUrl.isNullOrEmpty() && !zhiboUrl.isNullOrBlank()) {
            playButton?.visibility = View.VISIBLE
        } else {
            playButton?.visibility = View.GONE
        }
        
        // 添加分享按钮点击事件
        val shareButton = holder.getView<FrameLayout>(R.id.shareButton)
        // Rebound on each bind so the share tap passes the item now shown in this row.
        shareButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onShareClick(item)
            }
        })

        // 绑定店铺名称
        holder.getView<TextView>(R.id.storeName)?.text = item.shopName
    }
    
    /**
     * 绑定特殊商品类型布局
     */
    private fun bindType2Layout(helper: BaseViewHolder, item: TbkForward, type2Layout: FrameLayout, sourceStr: String) {
        // 标题
        type2Layout.findViewById<TextView>(R.id.type2Title).text = item.shortTitle
        // 描述
        type2Layout.findViewById<TextView>(R.id.type2Desc).text = item.subsidyDesc
        // 时间
        type2Layout.findViewById<TextView>(R.id.type2Time).text =
            if (sourceStr.isNullOrEmpty()) item.publishTime.toString() else sourceStr + "|" + item.publishTime
    }
}
