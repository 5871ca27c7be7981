/*
 * Shows Platform.PLATFORM_TB goods without rebate, with a top box and bottom bar built from
 * no-rebate layouts that show payPrice instead of the base ones. Status reporting makes no
 * request: it turns the current tbkForward into detail data directly. The top box coupon area and
 * the bottom buy bar both run onBuyClick and then reportBuyClick. openBuyPage opens the item
 * through AlibcManager, and sharing does nothing.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.torromex.R
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.ext.applyTextStyle
import com.torromex.manager.AlibcManager
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract

class TbNoRebateGoodsDetailView(context: Context,
                                mView: GoodsDetailContract.View,
                                mCurGoodsData: TbkForward?,
                                mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
                                mPlatform: Platform = Platform.PLATFORM_TB) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform) {

    override fun onPlatformChanged(mGoodsId: String) {
        // An empty but non-null productDescContent falls back to pictUrl. A null one shows
        // nothing, and a non-empty one is shown as is.
        if (null != goodsDetailData?.productDescContent && goodsDetailData?.productDescContent!!.isEmpty()) {
            goodsDetailData?.pictUrl?.let {
                view.showImages(it)
            }
            return
        }
        goodsDetailData?.productDescContent?.let {
            view.showImages(it)
        }
    }

    override fun createHeaderView(): View? {
        return null
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun createFloatView(): View? {
        return null
    }

    override fun createTopBoxView(detailType: DetailPageShowType, supportFragmentManager: FragmentManager): View {
        // super is not called, so none of the base top box content is used.
        val topBoxView = View.inflate(context, R.layout.view_goods_detail_info_norebate, null)
        createBannerView(goodsDetailData, supportFragmentManager, topBoxView?.findViewById<FrameLayout>(R.id.bannerBox))
        // Despite its name, this holds payPrice with "0" as default. For example, payPrice "9.9"
        // gives 到手价9.9元 and 到手价¥9.9.
        val productId = goodsDetailData?.payPrice ?: "0"
        topBoxView?.findViewById<TextView>(com.torromex.R.id.noRebatePrice)?.text = "到手价${productId}元"
        topBoxView?.findViewById<TextView>(com.torromex.R.id.finalPriceNoRebate)?.text = "到手价¥$productId".applyTextStyle(productId, 24)
        setTitleWithIcon(topBoxView?.findViewById(com.torromex.R.id.goodsTitleNoRebate), goodsDetailData?.title ?: "")
        // This uses the same onBuyClick-then-reportBuyClick sequence as the bottom buy bar.
        topBoxView?.findViewById<LinearLayout>(R.id.couponBoxNoRebate)?.setOnClickListener {
            onBuyClick()
            reportBuyClick()
        }
        return topBoxView
    }

    override fun reportStatus(itemId: String, pid: String) {
        // With no forward the view gets nothing; itemId and pid are unused.
        tbkForward?.let {
            view.showGoodsDetail(TbkForward.toDetailData(it))
        }
    }

    override fun createBottomView(): View {
        val bidView = View.inflate(context, R.layout.view_goods_detail_bottom_freebuy, null)
        bidView?.findViewById<TextView>(R.id.textBuy)?.text = "立即购买"
        bidView?.findViewById<TextView>(R.id.freebuy_commission)?.run {
            // An empty or missing payPrice leaves the label as just ¥.
            val productPrice = goodsDetailData?.payPrice ?: ""
            text = String.format("¥%s", productPrice)
        }
        bidView?.findViewById<LinearLayout>(R.id.freebuy_detailBuy)?.setOnClickListener {
            onBuyClick()
            reportBuyClick()
        }
        return bidView
    }


    /**
     * Only an Activity context opens the item page; otherwise nothing happens, not even the
     * loading indicator. A missing itemId is sent as "0" and a missing pid as an empty string.
     */
    override fun openBuyPage() {
        (context as? Activity)?.let { activityContext ->
            AlibcManager.openItemPage(activityContext,
                    tbkForward?.clickUrl, (tbkForward?.itemId ?: 0L).toString(), tbkForward?.pid
                    ?: "")
            // Loading is shown after openItemPage returns.
            view.showLoading(true)
        }
    }

    override fun openSharePage() {}
}
