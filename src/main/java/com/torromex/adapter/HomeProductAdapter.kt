/*
 * Binds the home product feed through BaseMultiItemQuickAdapter, with a layout registered only for
 * item type 0. convert hands each TbkForward to bindProduct. bindProduct loads the image with
 * Fresco, picks a platform icon and label from source, and then fills either the article-style
 * layout (bindType2Info) or the priced goods layout (bindNormalInfo), depending on productType.
 * bindNormalInfo builds the iconed title, the price and rebate lines and the coupon badge, and it
 * uses computeFinalPrice when the item is free-buy. Card and share taps go to the MOnClickListener
 * stored by setClickListener.
 */
package com.torromex.adapter

import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.ext.getUserInfo
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.loadFrescoImage
import com.torromex.ext.prependIconSpan
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal

class HomeProductAdapter(layoutResId: Int, data: List<TbkForward>?) :
    BaseMultiItemQuickAdapter<TbkForward, BaseViewHolder>(data) {


    init {
        addItemType(0, R.layout.item_home_pyq_gooods)
    }
    /**
     * Null until setClickListener is called; every tap reads it with ?., so taps made before then
     * do not reach any listener.
     */
    private var listener:MOnClickListener ? =null

    override fun convert(helper: BaseViewHolder, item: TbkForward) {
        bindProduct(helper, item)
    }

    protected fun bindProduct(helper: BaseViewHolder, forward: TbkForward) {
        val sdv = helper.getView<SimpleDraweeView>(R.id.ivProduct)
        // isAutoPlay is true only when the lowercased whiteImage ends with webp, so "a.WEBP" also
        // plays, and the retry uses the same URL.
        sdv.loadFrescoImage(
            url = forward.whiteImage.toHttpUrl(), placeHolder = R.color.bg_product,
            retryImage =  forward.whiteImage.toHttpUrl(),
            isAutoPlay = forward.whiteImage.lowercase().endsWith("webp"))
        // The 3 is in dp and is scaled by the system density, so at a density of 2.75 the radius
        // is 8.25 px.
        sdv.setRoundedOutline(3 * Resources.getSystem().displayMetrics.density)

        // Only type 0 rows get text, platform and click binding; any other type shows just the
        // image.
        val num = helper.itemViewType
        if (num == 0) {
            // These defaults cover PLATFORM_TB and unknown sources. An unknown non-null source
            // replaces only the label and keeps this icon, and a null source keeps both defaults.
            var imgRes = R.drawable.icon_taobao_small //默认

            var platform = Platform.PLATFORM_TB.pName

            when (forward.source) {
                Platform.PLATFORM_TB.cName -> {
                    imgRes = R.drawable.icon_taobao_small
                    platform = Platform.PLATFORM_TB.pName
                }
                Platform.PLATFORM_TM.cName -> {
                    imgRes = R.drawable.icon_tmall_small
                    platform = Platform.PLATFORM_TM.pName
                }
                Platform.PLATFORM_JD.cName -> {
                    imgRes = R.drawable.icon_jd_small
                    platform = Platform.PLATFORM_JD.pName
                }
                Platform.PLATFORM_PDD.cName -> {
                    imgRes = R.drawable.icon_pdd_small
                    platform = Platform.PLATFORM_PDD.pName
                }
                else -> {

                    platform = forward.source ?: platform
                }
            }

            // These five product types use the article layout and every other type uses the goods
            // layout. Both visibilities are set each time so a recycled row never shows both.
            if (listOf(TbkProductType.DISCOUNTS_GOODS.type, TbkProductType.WEB_RECOMMEND.type, TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type).contains(forward.productType)
            ) {
                helper.getView<FrameLayout>(R.id.goodsType2Layout).visibility =
                    View.VISIBLE
                helper.getView<FrameLayout>(R.id.normalGoodsLayout).visibility =
                    View.GONE

                bindType2Info(helper, forward, platform)
            } else {
                helper.getView<FrameLayout>(R.id.goodsType2Layout).visibility =
                    View.GONE
                helper.getView<FrameLayout>(R.id.normalGoodsLayout).visibility =
                    View.VISIBLE
                bindNormalInfo(helper, forward, platform, imgRes)
            }

            // The report below is sent even when no listener is set.
            helper.getView<CardView>(R.id.card_view)?.setOnClickListener {
                listener?.onDetail(forward)
                UmengManager.reportEvent("Home_detail", forward.shortTitle)
            }

        }
    }


    private fun bindType2Info(holder: BaseViewHolder, forward: TbkForward, source: String) {
        holder.setText(R.id.type2Title, forward.shortTitle)
        holder.setText(R.id.type2Desc, forward.subsidyDesc)
        val type = forward.productType
        // Four of the article types show the publish time, prefixed with "source|" when source is
        // non-empty. WEB_RECOMMEND shows fixed recommendation text after an icon instead.
        if (type == TbkProductType.DISCOUNTS_GOODS.type || type == TbkProductType.XIANBAO.type || type == TbkProductType.SOFT_NEWS.type || type == TbkProductType.CUSTOM_ARTICLE.type) {
            holder.setText(R.id.type2Time,if (source.isEmpty()) "${forward.publishTime}" else "${source}|${forward.publishTime}")
        }else if (type == TbkProductType.WEB_RECOMMEND.type){
            holder.setText(R.id.type2Time, "指尖小编推荐".prependIconSpan(R.drawable.home_icon_recommend))
        }
    }


    private fun bindNormalInfo(holder: BaseViewHolder, forward: TbkForward, source: String,
                               iconRes: Int) {
        //标题前加图标
        val titleBuilder = SpannableString("  " + forward.shortTitle)
        // The span's drawable is resolved through the current top activity, not through the row's
        // own context.
        val imgSpan= VerticalImageSpan(SharkApp.requireTopActivity(), iconRes)
        // The span covers only index 0, so the first padding space becomes the icon and the second
        // one separates it from the title.
        titleBuilder.setSpan(imgSpan,0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tvTitle, titleBuilder)
        val price = forward.zkFinalPrice
        // The price is the source label, a yen sign and zkFinalPrice without trailing zeros;
        // toPlainString avoids the exponent form that stripTrailingZeros can produce.
        holder.setText(R.id.tvPrice,"$source\u00A5${BigDecimal(price).stripTrailingZeros().toPlainString()}")
        if (holder.getView<TextView>(R.id.commission)!=null){
            // Both views are visible only when userCommission is non-empty; the branches below
            // then set tvRebatePrice again.
            holder.getView<TextView>(R.id.commission)?.visibility=if (forward.userCommission.length>0) View.VISIBLE else View.GONE
        }
        if (holder.getView<TextView>(R.id.tvRebatePrice)!=null){
            holder.getView<TextView>(R.id.tvRebatePrice)?.visibility=if (forward.userCommission.length>0) View.VISIBLE else View.GONE
        }

        //cps付
        var payPrice=""
        var rebatePrice=""
        // The free-buy text is used when freeBuy is true and the user is not marked isZeroShopped,
        // which includes having no user info. It reads "pay X, back Y", takes Y from
        // computeFinalPrice and hides tvRebatePrice.
        if (forward.freeBuy==true&&getUserInfo()?.isZeroShopped!=true){
            payPrice=forward.payPrice
            rebatePrice = "付${forward.payPrice + "元"}  返${
                computeFinalPrice(
                    forward.payPrice,
                    forward.userCommission
                ) + "元"
            }"
            if (holder.getView<TextView>(R.id.tvRebatePrice)!=null){
                holder.getView<TextView>(R.id.tvRebatePrice)?.visibility=View.GONE
            }
        }else{
            // Otherwise only the commission is shown as the rebate, and tvRebatePrice stays
            // visible.
            payPrice=forward.payPrice
            rebatePrice = "返${forward.userCommission + "元"}"
            if (holder.getView<TextView>(R.id.tvRebatePrice)!=null){
                holder.getView<TextView>(R.id.tvRebatePrice)?.visibility=View.VISIBLE
            }
        }

        holder.setText(R.id.tvZkFinalPrice,"\u00A5$payPrice")
        //佣金
        holder.setText(R.id.commission,"${rebatePrice}")
        //优惠券
        if (forward.couponAmount.isEmptyOrZero()) {
            holder.getView<TextView>(R.id.tvCouponAmount).visibility = View.GONE
            holder.getView<View>(R.id.tempVV)?.visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvCouponAmount).visibility = View.VISIBLE
            holder.getView<View>(R.id.tempVV)?.visibility = View.VISIBLE
        }
        holder.setText(R.id.tvCouponAmount, forward.couponAmount + "元券")
        holder.setText(R.id.tvVolume,"已抢${forward.volume}")
        //视频按钮
        if (forward.zhiboUrl.isNullOrEmpty().not() && forward.zhiboUrl.isNullOrBlank().not()) {
            holder.getView<ImageView>(R.id.playButton).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.playButton).visibility = View.GONE
        }

        holder.getView<FrameLayout>(R.id.shareButton)?.setOnClickListener {
            listener?.onShare(forward)
        }
        holder.getView<TextView>(R.id.storeName)?.text = forward.shopName
    }




    /**
     * 计算返
     * @param cpsPrice 付款价格
     * @param rebatePricet 返利价格
     */
    private fun computeFinalPrice(cpsPrice: String, rebatePricet: String): String {
        // The cap is read from the key_freebuy_butie label and falls back to "5" when that value
        // is empty.
        val maxRebatePrice=AppPrefs.instance.getLabelValue("key_freebuy_butie").ifEmpty { "5" }//最高能够知道的补贴金额

        // Each parse falls back to 0f on any exception, so a malformed input counts as zero.
        val intButie= try {
            cpsPrice.toFloat()
        }catch (e:Exception){
            0f
        }

        val intMaxRebatePrice= try{
            maxRebatePrice.toFloat()
        }catch (e:Exception){
            0f
        }
        val intRebate= try{
            rebatePricet.toFloat()
        }catch (e:Exception){
            0f
        }
        // With pay 10, commission 2 and cap 5, the difference 8 is not below 5, so the result is
        // 5+2=7. With pay 6, the difference 4 is below 5, so the full 6 is returned.
        val resultDouble= if (intButie-intRebate<intMaxRebatePrice) intButie else intMaxRebatePrice+intRebate

        val result = resultDouble.toString()
        // The float text, such as "7.0", is rounded half-up to two places and stripped of trailing
        // zeros, which gives "7".
        return result.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun setClickListener(listener: MOnClickListener) {
        this.listener = listener
    }

    /**
     * onDetail fires on a card tap and onShare fires on the share button; both receive the row's
     * TbkForward.
     */
    interface MOnClickListener{
        fun onDetail(GoodietemBean:TbkForward)
        fun onShare(GoodietemBean:TbkForward)
    }

}
