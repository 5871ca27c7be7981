/*
 * Signs a JSON order request for the panic-order endpoint, posts it, and turns the reply into a
 * QiangOrderInfo for the view. A reply that does not parse into an object is reported to the view
 * as a failure with status "-1".
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.QiangOrderInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.BuyingToolsSetContract
import org.json.JSONObject

class PanicOrderPresenter(private val mView: BuyingToolsSetContract.View? = null): BuyingToolsSetContract.Presenter {
    override fun submitOrder(job: JSONObject) {
        // buildSignedRequest returns a triple whose parts are passed below in the order second,
        // third, first.
        val encryptRequest = "https://app.service.example/plus/UnionProduct/PanicOrderInfo".buildSignedRequest(job)
        ApiRepository().postPanicOrderInfo(encryptRequest.second,encryptRequest.third,encryptRequest.first,object: CommonObserver(CommonObserver.panicRequestType()){
            override fun onError(status: String, msg: String) {
                mView?.showFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // A null Gson instance or a null parse result both leave goodsInfo null.
                val goodsInfo = GsonHolder.getGson()?.fromJson(retString, QiangOrderInfo::class.java)
                // Without a view, both outcomes are silently dropped.
                mView?.let {
                    if (goodsInfo != null) {
                        it.showOrderInfo(goodsInfo)
                    } else {
                        it.showFail(status = "-1", msg = "orderInfo is null")
                    }
                }
            }
        })
    }
}
