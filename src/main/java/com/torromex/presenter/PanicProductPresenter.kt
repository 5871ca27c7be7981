/*
 * Signs a JSON goods request for the panic product endpoint and posts it. The reply is parsed into
 * a QiangGoodsInfo for the view. Transport errors go straight to showFail. A reply that yields no
 * object becomes a failure with status "-1".
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.QiangGoodsInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.BuyingToolsDetafaultContract
import org.json.JSONObject

/**
 * 抢货逻辑
 */
class PanicProductPresenter(private val mView: BuyingToolsDetafaultContract.View? = null): BuyingToolsDetafaultContract.Presenter {

    override fun requestGoods(job: JSONObject) {
        val encrypt = "https://app.service.example/plus/UnionProduct/PanicProductProps".buildSignedRequest(job)
        // The signed triple is passed in the order second, third, first, matching the order used
        // for the order endpoint.
        ApiRepository().postPanicProductProps(encrypt.second,encrypt.third,encrypt.first,object: CommonObserver(CommonObserver.panicRequestType()){

            override fun onError(status: String, msg: String) {
                mView?.showFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // If Gson is unavailable or the reply parses to null, the else branch below
                // reports a failure.
                val goodsInfo = GsonHolder.getGson()?.fromJson(retString,QiangGoodsInfo::class.java)
                if (goodsInfo != null) {
                    mView?.showGoodsInfo(goodsInfo)
                } else {
                    mView?.showFail(status = "-1", msg = "goods is null")
                }
            }
        })
    }
}
