/*
 * Binds an Alipay account: sends the account ID and name as a signed request and reports the
 * outcome to the view.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.WithdrawContract
import org.json.JSONObject

class BandAlipayPresenter(val mView: WithdrawContract.BandAlipayView) : WithdrawContract.BandAlipayPresenter {

    override fun bindAlipayAccount(acount: String, name: String) {
        val json = JSONObject()
        json.put("AliID", acount)
        json.put("AliName", name)
        // The extension returns body, timestamp and signature together, destructured here in that
        // order.
        val (requestBody, ts, sign) = "https://app.service.example/plus/userCash/uploadAliInfo".buildSignedRequest(json)
        val repository = ApiRepository()
        repository.uploadAliInfo(requestBody, ts, sign, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                mView.showBindAlipayFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // The view receives the AliID and AliName echoed in the response, not the
                // arguments; optString keeps a missing key from throwing.
                val json = JSONObject(retString)
                val account = json.optString("AliID")
                val name = json.optString("AliName")
                mView.showBindAlipaySuccess(account, name)
            }
        })
    }
}
