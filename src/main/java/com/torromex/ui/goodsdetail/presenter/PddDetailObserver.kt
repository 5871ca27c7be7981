/*
 * Handles the reply to fetchPddDetail. Gson parsing runs off the main thread in Anko doAsync, then
 * uiThread shows the detail on the presenter's view and gives cbk a TbkForward built with the
 * requested itemId. On error, cbk gets null and the view shows the status and message.
 */
package com.torromex.ui.goodsdetail.presenter

import com.torromex.logging.LogUtils
import com.torromex.data.GoodsDetailData
import com.torromex.data.enums.Platform
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PddDetailObserver(val presenter: GoodsDetailPresenter, val cbk: GoodsDetailPresenter.PddDetailCbk?, val itemId: String, type: Int, ) :
    CommonObserver(type) {
    override fun onError(status: String, msg: String) {
        LogUtils.logError(this, "getPddProductsDetail", "msg:$msg")
        cbk?.onDetailLoaded(null)
        presenter.mView?.showPair(status, msg)
    }

    override fun onSuccess(retString: String) {
        doAsync {
            val mapType = GoodsDetailTypeToken().type
            val detailData: GoodsDetailData =
                    GsonHolder.getGson()?.fromJson<GoodsDetailData>(retString, mapType) as GoodsDetailData
            uiThread {
                // The source is set before showing, so both the view and toTbkForward see PDD.
                detailData.productSource = Platform.PLATFORM_PDD.cName
                presenter.mView?.showGoodsDetail(detailData)
                cbk?.onDetailLoaded(GoodsDetailData.toTbkForward(detailData, itemId,
                        Platform.PLATFORM_PDD))
            }
        }
    }
}
