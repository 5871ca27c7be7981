/*
 * Builds the standard Taobao goods-detail screen on IGoodsDetail, mostly using the base layout.
 * Binding a forward object also queries its subsidy, and each status report fetches both goods
 * info and the full goods detail. When the platform changes, either the subsidy is requested or
 * the existing description images are shown. Buy and share actions are handed to the base
 * coupon-box and URL-transform helpers.
 */
package com.torromex.ui.goodsdetail.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.common.io.BaseEncoding
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.net.GsonHolder
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract

class TbGoodsDetailView(
    context: Context,
    mView: GoodsDetailContract.View,
    mCurGoodsData: TbkForward?,
    mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
    mPlatform: Platform = Platform.PLATFORM_TB,
    mGoodsMaterialId: String = ""
) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform, mGoodsMaterialId) {

    override fun reportStatus(itemId: String, pid: String) {
        // The forward object is serialised to JSON and Base64-encoded as the extra; if Gson is
        // unavailable the encoding of an empty byte array is sent.
        val extra =
            BaseEncoding.base64().encode(GsonHolder.gson?.toJson(tbkForward)?.toByteArray() ?: "".toByteArray())
        presenter?.getGoodsInfo(tbkForward?.productType ?: 0, itemId, extra, pid = pid)
        // Also requests the detailed goods data for the same item id.
        presenter?.requestGoodsDetail(itemId)
    }

    override fun createTopBoxView(detailType: DetailPageShowType, supportFragmentManager: FragmentManager): View {
        return super.createTopBoxView(detailType, supportFragmentManager)
    }

    override fun createHeaderView(): View? {
        return null
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun onPlatformChanged(mGoodsId: String) {
        // The subsidy is requested only on Taobao when the description list is non-null and empty,
        // preferring the forward's item id.
        if (platform == Platform.PLATFORM_TB && goodsDetailData?.productDescContent?.isEmpty() == true) {
            presenter?.requestButie(tbkForward?.itemId?.toString() ?: mGoodsId)
        } else {
            // Otherwise, existing description images are shown; a null description shows nothing.
            goodsDetailData?.productDescContent?.apply {
                view?.showImages(this)
            }
        }
    }

    override fun bindForward(data: TbkForward) {
        // The base binding runs first, so the subsidy query sees the newly bound data.
        super.bindForward(data)
        presenter?.queryGoodsButie(data)
    }

    override fun openBuyPage() {
        onCouponBoxClick()
    }

    override fun openSharePage() {
        transformGoodsUrl()
    }

    override fun createFloatView(): View? {
        return null
    }
}
