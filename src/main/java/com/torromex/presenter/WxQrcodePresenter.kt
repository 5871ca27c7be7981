/*
 * Requests a WeChat QR code for a cash type and gives the view its QrCodeUrl, or the error status
 * and message.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.WxQrcodeContract
import org.json.JSONObject

class WxQrcodePresenter(private val mView: WxQrcodeContract.View? = null) : WxQrcodeContract.Presenter {

    override fun getWxQrcode(cashType: Int) {
        val repository = ApiRepository()
        repository.getWeChatUrl(cashType, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                mView?.showQrcodeError(status, msg)
            }

            override fun onSuccess(retString: String) {
                val json = JSONObject(retString)
                // optString does not throw on a missing QrCodeUrl, so the view gets a string
                // either way.
                val url = json.optString("QrCodeUrl")
                mView?.showQrcode(url)
            }
        })
    }
}
