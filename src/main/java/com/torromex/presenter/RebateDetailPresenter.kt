/*
 * Fetches a rebate commission detail for the view. It builds a JSON body holding the source, adds
 * either a type or a date depending on the mode, signs it against an endpoint URL and passes the
 * signed triple to a repository call. Both branches use the same observer shape, which forwards
 * errors to showRebateError and parses the success string into RebateDetail for showRebateDetail.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.RebateDetail
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.RebateDetailContract
import org.json.JSONObject

class RebateDetailPresenter(mView: RebateDetailContract.View) : RebateDetailContract.Presenter {
    var view = mView

    override fun getRebateDetail(mode: Int, date: String, souce: String, type: Int) {
        val obj = JSONObject().apply {
            put("Source", souce)
        }
        // Mode 0 sends Type and calls getPlanCommissionDetail; any other mode, such as 1 or -1,
        // sends Date and calls getStatCommissionDetail.
        if (mode == 0) {
            obj.put("Type", type)
            val signed =  "https://api.rebate.example/plus/ShoppingMall/getPlanCommissionDetail".buildSignedRequest(obj)
            ApiRepository().getPlanCommissionDetail(signed.first, signed.second, signed.third,object : CommonObserver(CommonObserver.defaultMode()) {
                override fun onError(status: String, msg: String) {
                    view.showRebateError(status, msg)
                }

                override fun onSuccess(retString: String) {
                    // Because gson is nullable, a null holder passes null to the view instead of
                    // throwing.
                    view.showRebateDetail(GsonHolder.gson?.fromJson(retString, RebateDetail::class.java))
                }
            })
        } else {
            obj.put("Date", date)
            val signed =  "https://api.rebate.example/plus/ShoppingMall/getPlanCommissionDetail".buildSignedRequest(obj)
            ApiRepository().getStatCommissionDetail(signed.first, signed.second, signed.third,object : CommonObserver(CommonObserver.defaultMode()) {
                override fun onError(status: String, msg: String) {
                    view.showRebateError(status, msg)
                }

                override fun onSuccess(retString: String) {
                    view.showRebateDetail(GsonHolder.gson?.fromJson(retString, RebateDetail::class.java))
                }
            })
        }
    }
}
