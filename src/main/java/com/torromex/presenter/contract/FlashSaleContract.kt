/*
 * Declares flash-sale presenter operations and two views that share an empty View marker: TabView
 * shows tabs, while GoodsView shows goods, stock queries and subscription results. queryRepertory
 * and subscribeFlashSaleGoods also accept optional callbacks, QueryRepertoryCbk and
 * SubscribeGoodsCbk, beside the view hooks.
 */
package com.torromex.presenter.contract

import com.torromex.data.FlashSaleTab
import com.torromex.data.TbkForward

class FlashSaleContract {

    /**
     * Has no members; it only gives TabView and GoodsView one shared supertype.
     */
    interface View
    interface TabView : View {


        fun showTabs(datas: List<FlashSaleTab>)

        fun showFail(status: String, msg: String)


    }

    interface GoodsView : View {

        fun getDatasSuc(datas: List<TbkForward>)

        fun getDatasFail(status: String, msg: String)

        fun queryRepertorySuc(leftStoke: Int, rushedStatus: Int, tbkForward: TbkForward)

        fun subscribeSuc(tbkForward: TbkForward)

        fun subscribeFail(data: TbkForward, status: String, msg: String)

    }

    interface Presenter {

        fun queryRepertory(forward: TbkForward, cbk: QueryRepertoryCbk? = null)

        fun subscribeFlashSaleGoods(
            tbkForward: TbkForward,
            timePoint: String,
            itemId: String,
            reserveOpera: Int,
            callBack: SubscribeGoodsCbk? = null
        )

        fun loadTabs(subTitle: String,timeRange: String, currentPage: Int)

        fun release()

    }

    /**
     * Carries the same leftStoke and rushedStatus pair as GoodsView.queryRepertorySuc, but without
     * the TbkForward.
     */
    interface QueryRepertoryCbk {
        fun onRepertory(leftStoke: Int, rushedStatus: Int)

        fun onFail(status: String, msg: String)
    }

    interface SubscribeGoodsCbk {
        /**
         * Reports only a Boolean, with no status or message such as subscribeFail carries.
         */
        fun onSubscribed(success: Boolean)
    }

}
