/*
 * Declares the screen, presenter and callback interfaces through which goods detail data, butie
 * results and loading state pass between a presenter and its view, with no logic of its own.
 */
package com.torromex.ui.goodsdetail.presenter

import com.torromex.data.FirstOrderBuTieData
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsDetailSource

interface GoodsDetailContract {
    interface View{
        fun showGoodsDetail(detailData: GoodsDetailData)
        fun showSource(groupTest: GoodsDetailSource)
        fun showPair(titleText: String, acturalPriceText: String)
        fun showImages(goodsImages: MutableList<String>)
        fun showLoading(loading: Boolean)
        fun showShareInfo(command: String, password: String)
        fun showFirstOrderBuTie(data: FirstOrderBuTieData)
    }
    interface Presenter{
        /**
         * platFormType defaults to 0 and cbk to null; because defaulted platFormType comes before
         * itemId, a caller that skips it must pass later arguments by name.
         */
        fun getGoodsInfo(platFormType: Int = 0, itemId: String, extra: String, cbk: GoodsCbk? = null, pid:String)
        /**
         * cbk is optional and defaults to null.
         */
        fun queryGoodsButie(forward: TbkForward, cbk: ButieQueryCbk? = null)
        fun setForward(forward: TbkForward?)
        fun requestGoodsDetail(goodsId:String)
        fun requestTbkInfo(needCoupon:String?, goodsId:String,couponInfo:String?, tbkChannel:Int,button:String)
        fun requestShopInfo(shopId:String,source:String)
        fun requestButie(goodsId:String)

    }

    /**
     * onFinish takes no data, unlike onButieResult.
     */
    interface ButieQueryCbk {
        fun onButieResult(data: FirstOrderBuTieData)
        fun onFinish()
    }

    interface GoodsCbk{
        fun onSuccess(data:GoodsDetailData)
        /**
         * Failures arrive as two strings rather than an exception.
         */
        fun onError(err:String,detail:String)
    }
}
