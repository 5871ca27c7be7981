/*
 * Fetches a fan's details by phone number and shows them through the view. The phone goes into a
 * JSON object, which buildSignedRequest turns into three parts for ApiRepository.getFansDetail. On
 * success the returned string is parsed with Gson into a FansDetail.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.FansDetail
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.FansDetailContract
import org.json.JSONObject

class FansDetailPresenter(var view: FansDetailContract.View) : FansDetailContract.Presenter {

    override fun loadFansDetail(phone: String) {
        val url = "https://api.service.example/plus/ShoppingMall/GetFansDetail"
        val params = JSONObject()
        params.put("FansPhone", phone)
        // The three parts of the signed request are passed in order to getFansDetail.
        val pair = url.buildSignedRequest(params)
        ApiRepository().getFansDetail(
            pair.first,
            pair.second,
            pair.third,
            object : CommonObserver(CommonObserver.defaultMode()) {
                override fun onSuccess(retString: String) {
                   // If GsonHolder returns no Gson instance, showFansDetail receives null.
                   view?.showFansDetail(GsonHolder.getGson()?.fromJson(
                            retString,
                            FansDetail::class.java
                        ))
                }

                // Errors reach showFail with the status and message passed through unchanged.
                override fun onError(status: String, msg: String) {
                    if (view != null) {
                        view.showFail(status, msg)
                    }
                }
            })
    }
}
