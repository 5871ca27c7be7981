/*
 * Declares a presenter that submits an order from a JSONObject of parameters and a view that shows
 * the QiangOrderInfo or a failure.
 */
package com.torromex.presenter.contract

import com.torromex.data.QiangOrderInfo
import org.json.JSONObject

class BuyingToolsSetContract {
    interface View {
        fun showOrderInfo(info: QiangOrderInfo)
        fun showFail(status: String, msg: String)
    }

    interface Presenter {
        fun submitOrder(params: JSONObject)
    }
}
