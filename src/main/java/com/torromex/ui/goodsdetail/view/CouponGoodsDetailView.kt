/*
 * Builds the goods-detail screen for a subsidised coupon item on top of IGoodsDetail, using the
 * current TbkForward for the price, coupon and title views. The top box and bottom bar both route
 * clicks through onBuyClick, a usage report and an analytics event. openBuyPage requires login and
 * then opens the item page through AlibcManager. A single CountDownTimer is shared between
 * startCountDown and reportFirstOrderCommission, so the countdown must be cancelled there before a
 * new duration takes effect.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.common.io.BaseEncoding
import com.torromex.R
import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.manager.AlibcManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.TljSalePresenter
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.utils.DialogHelper
import com.torromex.utils.LoginGuard
import com.calsavik.base.util.TimeUtils
import kotlinx.android.synthetic.main.view_goods_detail_bottom_freebuy.view.*
import kotlinx.android.synthetic.main.view_goods_detail_info_tlj.view.*
import org.jetbrains.anko.runOnUiThread

class CouponGoodsDetailView(
    context: Context,
    mView: GoodsDetailContract.View,
    mCurGoodsData: TbkForward?,
    mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
    mPlatform: Platform = Platform.PLATFORM_TB
) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform) {

    private var countDownTimer: CountDownTimer? = null

    /**
     * Sends the whole forward object as JSON, Base64-encoded, as the extra field; if Gson is
     * unavailable the extra is the encoding of an empty byte array, and productType falls back to
     * 0.
     */
    override fun reportStatus(itemId: String, pid: String) {
        val extra =
            BaseEncoding.base64().encode(GsonHolder.gson?.toJson(tbkForward)?.toByteArray() ?: "".toByteArray())
        presenter?.getGoodsInfo(tbkForward?.productType ?: 0, itemId, extra, pid = pid)
    }

    override fun onPlatformChanged(mGoodsId: String) {
        // Only fires when the description list exists and is empty; a null description does not
        // trigger the subsidy request. The item id is preferred over the passed goods id.
        if (platform == Platform.PLATFORM_TB && goodsDetailData?.productDescContent?.isEmpty() == true) {
            presenter?.requestButie(tbkForward?.itemId?.toString() ?: mGoodsId)
        }
    }

    override fun createHeaderView(): View? {
        return null
    }

    override fun createTopBoxView(detailType: DetailPageShowType, supportFragmentManager: FragmentManager): View {
        val headView = View.inflate(context, R.layout.view_goods_detail_info_tlj, null)
        // The banner is fed detail data converted from the forward object, or null when there is
        // none.
        createBannerView(tbkForward?.let { TbkForward.toDetailData(it) }, supportFragmentManager, headView.bannerBox)
        headView.finalPrice?.text = tbkForward?.taoGoldSubsidyPrice ?: "0"
        headView.originalPrice?.text = "¥${goodsDetailData?.zkFinalPrice}"
        headView.originalPrice?.run {
            // Adds strike-through while keeping the other paint flags.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // canUseButie gets a "元" suffix, while butieValue gets the bare value (the text "null" if
        // the price is absent).
        headView.canUseButie?.text = "${tbkForward?.taoGoldPrice}元"
        headView.butieValue?.text = tbkForward?.taoGoldPrice.toString()
        // The coupon row is hidden when the amount is null or empty, but its text is still set
        // below.
        if (tbkForward?.couponAmount.isNullOrEmpty()) {
            headView.couponLayout?.visibility = View.GONE
        }
        headView.couponValue?.text = tbkForward?.couponAmount
        setTitleWithIcon(headView.goodsTitleTlj, tbkForward?.shortTitle ?: "")
        // One tap runs the buy flow, logs the analytics event, and reports used money only when a
        // gold price is present.
        headView.couponBoxTlj?.setOnClickListener {
            onBuyClick()
            reportShareClick()
            tbkForward?.taoGoldPrice?.run {
                reportCouponEvent(this)
            }
        }
        return headView
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(view: View?){
        // The countdown length is server time minus device time, so it can be zero or negative if
        // the server time is not ahead.
        val curServerTime = TljSalePresenter.getServerTime()
        // The timer is built once and reused, so later calls restart it with the first duration
        // until reportFirstOrderCommission clears it.
        if(countDownTimer == null){
            countDownTimer = object : CountDownTimer(curServerTime - System.currentTimeMillis(), 1000){
                override fun onFinish(){
                    cancel()
                }
                override fun onTick(millisUntilFinished: Long) {
                    context?.run {
                        runOnUiThread {
                            // Splits the remaining milliseconds into parts, e.g. 3,725,000 ms
                            // gives hour 1, min 2, sec 5, each passed through TimeUtils.padTwo.
                            val hour = millisUntilFinished / (1000 * 60 * 60)
                            val min = (millisUntilFinished - hour * 1000 * 60 * 60) / (1000 * 60)
                            val sec = (millisUntilFinished - hour * 1000 * 60 * 60 - min * 1000 * 60) / 1000
                            view?.findViewById<TextView>(R.id.countDownTime)?.text = "${TimeUtils.padTwo(hour.toString())}:${TimeUtils.padTwo(min.toString())}:${TimeUtils.padTwo(sec.toString())} 后失效"
                        }
                    }
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * 取消刷新
     */
    fun reportFirstOrderCommission(){
        // Nulling the field after cancelling lets the next startCountDown build a timer with a
        // freshly computed duration.
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun createFloatView(): View? {
        return null
    }

    override fun createBottomView(): View {
        val bottomView = View.inflate(context, R.layout.view_goods_detail_bottom_freebuy, null)
        bottomView.textBuy?.text = "立即购买"
        // The commission label is always hidden on this bottom bar.
        bottomView.freebuy_commission?.visibility = View.GONE
        bottomView.freebuy_detailBuy?.setOnClickListener {
            onBuyClick()
            tbkForward?.taoGoldPrice?.apply {
                reportCouponEvent(this)
            }
            reportShareClick()
        }
        return bottomView
    }

    private fun reportCouponEvent(taoGold: String) {
        // Used money is only recorded once the relation authorization check passes.
        if (AlibcManager.isRelationAuthorized()) {
            TljSalePresenter.addUsedMoney(taoGold)
        }
    }

    private fun reportShareClick() {
        GaManager.sendEvent("十亿补贴商品详情页", "十亿补贴_点击领券购买", tbkForward?.shortTitle.toString())
    }

    override fun createSimilarView(list: List<TbkForward>?): View? {
        // Always passes an empty list to the base, ignoring the given list.
        return super.createSimilarView(arrayListOf())
    }

    override fun openBuyPage() {
        (context as? Activity)?.apply {
            // Runs after login succeeds, without the bind check. It shows the auth loading dialog
            // and opens the coupon click URL; a missing item id becomes "0" and a missing pid
            // becomes an empty string.
            LoginGuard.requireLogin(this, checkBind = false) {
                DialogHelper.instance.showTaobaoAuthLoading(this, tbkForward)
                val url = tbkForward?.couponClickUrl
                val itemId = (tbkForward?.itemId ?: 0L).toString()
                AlibcManager.openItemPage(this, url, itemId, tbkForward?.pid ?: "")
                view.showLoading(true)
            }
        }
    }

    override fun openSharePage() {

    }
}
