/*
 * Adapts the shared goods detail screen to Platform.PLATFORM_JD goods by overriding IGoodsDetail
 * hooks. Images come from the detail data's product description content, and no header, footer or
 * float view is supplied. Binding a forward also sends the presenter's queryGoodsButie request.
 * Status reporting searches again for the current forward and passes the first hit, or the forward
 * itself, to the view as detail data.
 */
package com.torromex.ui.goodsdetail.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.ext.toHttpUrl
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract

class JdGoodsDetailView(context: Context,
                        mView: GoodsDetailContract.View,
                        mCurGoodsData: TbkForward?,
                        mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
                        mPlatform: Platform = Platform.PLATFORM_JD) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform) {

    override fun onPlatformChanged(mGoodsId: String) {
        // The id argument is unused; a null productDescContent shows no images.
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
        return super.createTopBoxView(detailType, supportFragmentManager)
    }

    override fun bindForward(data: TbkForward) {
        // Unlike the Pdd variant, this query runs for every forward, whether it is a
        // price-comparison one or not.
        super.bindForward(data)
        presenter?.queryGoodsButie(data)
    }

    override fun reportStatus(itemId: String, pid: String) {
        // With no tbkForward no search is made and the view gets no detail data; itemId is not
        // used here.
        tbkForward?.let { forward ->
            SearchGoodsResultPresenter().getSearchList(pid, forward.productType, false, Platform.PLATFORM_JD, 1, 1, forward.clickUrl.toHttpUrl(), "") { list ->
                // fall back to the current goods when the search returns nothing
                view.showGoodsDetail(TbkForward.toDetailData(list.firstOrNull() ?: forward))
            }
        }
    }

    override fun openSharePage() {
        transformGoodsUrl()
    }

    override fun openBuyPage() {
        onCouponBoxClick()
    }
}
