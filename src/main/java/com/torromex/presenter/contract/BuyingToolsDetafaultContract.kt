/*
 * Declares a presenter that requests goods from a JSONObject of parameters and a view that shows
 * the resulting QiangGoodsInfo or a failure.
 */
package com.torromex.presenter.contract

import com.torromex.data.QiangGoodsInfo
import org.json.JSONObject

class BuyingToolsDetafaultContract {
    interface View {
        fun showGoodsInfo(info: QiangGoodsInfo)
        fun showFail(status: String, msg: String)
    }

    interface Presenter {
        fun requestGoods(params: JSONObject)
    }
}
