/*
 * Binds flash-sale TbkForward products into list rows: convert hands every row to bindProduct,
 * which fills the icon-prefixed title, struck-through original price, limit, rebate, coupon and
 * image, then reads the item's spikeInTimeExtendBo to pick the sold-out, nearly-sold-out or open
 * look. It also decides whether the buy button or the reservation button is shown. Clicks go to
 * the single MOnClickListener set through setMOnClickListener, with an integer code of 1, 2 or 3
 * telling which action happened.
 */
package com.torromex.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.widget.stringspan.VerticalImageSpan
import java.math.BigDecimal
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class FlashSaleProductAdapter(context:Activity,layoutResId: Int, data: MutableList<TbkForward>?) :
    BaseQuickAdapter<TbkForward, BaseViewHolder>(layoutResId, data) {

    /**
     * Kept from the constructor and used only for the sold-out toast; the title icon and dp sizing
     * use the top activity fetched at the start of bindProduct instead.
     */
    var activity:Activity = context

    override fun convert(helper: BaseViewHolder, item: TbkForward) {
        bindProduct(helper,item)
    }

    /**
     * 绑定商品
     */
    @SuppressLint("SetTextI18n")
    protected fun bindProduct(helper: BaseViewHolder, item: TbkForward){
        val context= SharkApp.requireTopActivity()
        val smallIcon= R.drawable.icon_qiang_small
        // Two leading spaces are added so the image span on index 0 to 1 replaces the first space
        // with the icon, while the second space leaves a gap before the title.
        val goodsTitle= "  ${item.shortTitle}"
        val pendingAddGoodsTitle= SpannableString(goodsTitle)
        VerticalImageSpan(context, smallIcon).let { imgSpan->
            pendingAddGoodsTitle.setSpan(
                imgSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        helper.setText(R.id.goodsTitle,pendingAddGoodsTitle)

        //商品价格
        var roughPrice=item.zkFinalPrice
        // BigDecimal drops trailing zeros and toPlainString keeps the result out of exponent form,
        // so "19.90" shows as ¥19.9 and "20.00" as ¥20 rather than 2E+1; a value that is not a
        // decimal number makes the BigDecimal constructor throw.
        roughPrice= BigDecimal(roughPrice).stripTrailingZeros().toPlainString()
        helper.getView<TextView>(R.id.originalPrice).apply {
            // Strike-through is added to the existing paint flags.
            this.paint.flags =this.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            this.text="¥$roughPrice"
        }

        //商品限购
        var limitNum= item.extendInfo?.spikeInTimeExtendBo?.limitBuyCount
        helper.getView<TextView>(R.id.limitNum).apply {
            // A missing limit hides the label, but a limit of 0 still shows it and also puts the
            // row in the sold-out state further down.
            if (limitNum!=null){
                visibility=View.VISIBLE
                text="仅限${limitNum}件"
            }else{
                visibility=View.GONE
            }
        }

        //是否显示返利
        val commisionText=helper.getView<BLTextView>(R.id.commisionText)
        commisionText?.let {
            // The rebate label is visible only when userCommission is non-empty; its text is still
            // set below in every case.
            it.visibility=if (item.userCommission.isNotEmpty()) View.VISIBLE else View.GONE
        }

        //返佣
        val payPrice= item.payPrice
        val commission = "返${item.userCommission}元"
        helper.setText(R.id.payPrice,"$payPrice")
        helper.setText(R.id.commisionText,commission)

        //优惠券
        if (item.couponAmount=="0" || item.couponAmount=="0.00"){
            helper.getView<TextView>(R.id.couponText).visibility= View.GONE
        }else{
            helper.getView<TextView>(R.id.couponText).visibility= View.VISIBLE
        }
        var priceResult:String?=null
        // Whole-yuan amounts lose ".00" by keeping the part before the dot, so "5.00" shows as
        // "5元券", while "5.50" is used unchanged.
        if (item.couponAmount?.endsWith(".00") == true){
            item.couponAmount?.let {
                val smallCouponAmount = it.split(".")
                priceResult=smallCouponAmount[0]
            }
        }else{
            priceResult= item.couponAmount
        }
        helper.setText(R.id.couponText,"${priceResult}元券")

        //加载图片
        val imageView= helper.getView<ImageView>(R.id.goodsPic)
        imageView.loadImageWithPlaceholder(item.whiteImage.toHttpUrl(), R.color.bg_product, false,
                context.dpToPx(130), context.dpToPx(130)
        )

        //进度条
        val progressNum =item.extendInfo?.spikeInTimeExtendBo?.progressBar ?: 0

        val toDetail=helper.getView<TextView>(R.id.toDetail)
        val toSubscribe=helper.getView<TextView>(R.id.toSubscribe)
        val progressLayout=helper.getView<FrameLayout>(R.id.progressLayout)
        val progressFlag=helper.getView<ImageView>(R.id.progressFlag)

        //条目点击
        helper.itemView.setOnClickListener {
            //已抢光时只提示
            if (item.id>0){
                if (item.extendInfo?.spikeInTimeExtendBo?.progressBar==100){
                    activity.showToastWithLayout("该商品已抢光,下次尽早哦~")
                    return@setOnClickListener
                }
            }

            //按预约状态回调
            val reserveStatus= item.extendInfo?.spikeInTimeExtendBo?.reserveStatus
            // Reserve statuses 1, 2 and 3 all report code 1 to the listener; a null or any other
            // status fires nothing.
            if (reserveStatus!=null && reserveStatus==1){
                listener?.onItemClick(item,1)
            }else if(reserveStatus!=null && reserveStatus==2 || reserveStatus!=null && reserveStatus==3){
                listener?.onItemClick(item,1)
            }
        }

        //该商品已抢完
        if (item.extendInfo?.spikeInTimeExtendBo?.limitBuyCount==0 || item.extendInfo?.spikeInTimeExtendBo?.progressBar==100){
            toDetail.isEnabled=false
            toDetail.text="已抢完"
            helper.getView<ZzHorizontalProgressBar>(R.id.ProgressBar)?.let { progress->
                progress.setBgColor(Color.parseColor("#ACACAC"))
                progress.setBorderColor(Color.parseColor("#ACACAC"))
                progress.setGradientFrom(Color.parseColor("#ACACAC"))
                progress.setGradientTo(Color.parseColor("#ACACAC"))
            }
            progressFlag.visibility=View.GONE
            helper.getView<TextView>(R.id.descProgress).text="已抢完"
        } else{
            toDetail.isEnabled=true
            toDetail.text="马上抢"
            helper.getView<ZzHorizontalProgressBar>(R.id.ProgressBar)?.let { progress->
                progress.setBgColor(Color.parseColor("#FFB6B6"))
                progress.setBorderColor(Color.parseColor("#ffffff"))
                progress.setGradientFrom(Color.parseColor("#FF6368"))
                progress.setGradientTo(Color.parseColor("#E90404"))
            }

            helper.getView<TextView>(R.id.descProgress).text ="已抢${item.extendInfo?.spikeInTimeExtendBo?.progressBar}%"
            // From 91 to 99 inclusive the flag is shown and the percentage text is replaced by the
            // nearly-sold-out label.
            if (91<= progressNum && 99>=progressNum){
                progressFlag.visibility=View.VISIBLE
                helper.getView<TextView>(R.id.descProgress).text="即将售罄"
            }else{
                progressFlag.visibility=View.GONE
            }
        }

        //是否预约了的状态,因为预约按钮与购买按钮不能显示同时一个,只需要显示可购买的一个按钮就行
        if (item.extendInfo?.spikeInTimeExtendBo?.reserveStatus==1){
            //第一个阶段
            showOnlyView(helper,toDetail)
            // Status 1 shows the buy button with the progress area opaque; any other status shows
            // the reservation button and makes the progress area fully transparent while it stays
            // laid out.
            progressLayout.alpha=1f
        }else {
            progressLayout.alpha=0f
            showOnlyView(helper,toSubscribe)
        }

        //判断是否有预约
        if (item.extendInfo?.spikeInTimeExtendBo?.reserveStatus==3){
            // Status 3 shows the reservation button as reserved and disabled; every other status
            // resets it to enabled, which matters because view holders are reused across rows.
            setSubscribeState(toSubscribe,true)
        }else{
            setSubscribeState(toSubscribe,false)
        }

        //处理进度条的显示带红点
        helper.getView<ZzHorizontalProgressBar>(R.id.ProgressBar).let {
            it.setProgress(progressNum)
        }

        val pendingMoveProgressFlag= helper.getView<ImageView>(R.id.progressFlag)
        var progressFlagLayoutParams= pendingMoveProgressFlag.layoutParams
        // The existing params are copied into FrameLayout params so a left margin and vertical
        // centering can be applied to the flag.
        progressFlagLayoutParams= FrameLayout.LayoutParams(progressFlagLayoutParams)
        // The margin follows the bar fill across 118 dp, shifted 15 dp back: progress 50 gives
        // 118*0.5-15 = 44 dp, and progress 0 gives -15 dp.
        progressFlagLayoutParams.setMargins((context.dpToPx((118*(progressNum/100f)-15f)).toInt()),
            0,
            0,
            0)
        progressFlagLayoutParams.gravity=Gravity.CENTER_VERTICAL
        pendingMoveProgressFlag.layoutParams= progressFlagLayoutParams

        //监听
        toDetail.setOnClickListener {
            listener?.onItemClick(item,1)
        }

        // An enabled button reports code 2 and then switches itself to the reserved, disabled
        // look; a disabled button reports code 3. The item's reserveStatus is not changed here, so
        // a rebind restores the look from the data.
        toSubscribe.setOnClickListener {
            if (toSubscribe.isEnabled){
                listener?.onItemClick(item,2)
                toSubscribe.isEnabled=false
                toSubscribe.text="已预约"
            }else{
                listener?.onItemClick(item,3)
            }
        }

    }

    /**
     * Hides both action buttons and then shows the given one, so only that button is visible
     * afterwards.
     */
    private fun showOnlyView(helper: BaseViewHolder,itemVisibleView:View){
        helper.getView<TextView>(R.id.toDetail).visibility=View.GONE
        helper.getView<TextView>(R.id.toSubscribe).visibility=View.GONE
        itemVisibleView.visibility=View.VISIBLE
    }

    private fun setSubscribeState(toSubscribe:TextView,isSubed:Boolean){
        if (isSubed){
            toSubscribe.isEnabled=false
            toSubscribe.text="已预约"
        }else{
            toSubscribe.isEnabled=true
            toSubscribe.text="预约抢购"
        }
    }

    private var listener : MOnClickListener? = null

    fun setMOnClickListener(listener: MOnClickListener) {
        this.listener = listener
    }

    interface MOnClickListener {
        /**
         * The second argument carries the action code this adapter passes: 1 for an item or buy
         * click, 2 for a new reservation, 3 for a click on a button already reserved.
         */
        fun onItemClick(forward: TbkForward, position: Int = 0)
    }
}
