/*
 * Converts shared text into a coupon link through a signed request. The view gets the converted
 * share text, the conversion status and a TbkForward parsed from the same response.
 */
package com.torromex.presenter

import com.torromex.data.TbkForward
import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.TransformLinkContract
import org.json.JSONObject

class TransformLinkPresenter(private val mView: TransformLinkContract.View? = null) : TransformLinkContract.Presenter {

    override fun transformLink(content: String) {
        val json = JSONObject()
        json.put("shareContent", content)
        val (requestBody, ts, sign) = "https://app.service.example/plus/UnionProduct/TransformCouponLink".buildSignedRequest(json)

        val repository = ApiRepository()
        repository.transformCouponLink(ts, sign, requestBody, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                mView?.showLinkError(status, msg)
            }

            override fun onSuccess(retString: String) {
                val rootJson = JSONObject(retString)
                val status = rootJson.optString("TransformStats")
                val shareContent = rootJson.optString("ShareContent")
                val itemUrl = rootJson.optString("ItemUrl")
                // The whole response is parsed into TbkForward and then patched with fields read
                // directly from the JSON. tbk stays null when GsonHolder.gson is null and is
                // passed on as null.
                val tbk = GsonHolder.gson?.fromJson(retString, TbkForward::class.java)
                tbk?.whiteImage = rootJson.optString("PictUrl")
                tbk?.apply {
                    // Only an empty clickUrl is replaced by ItemUrl; a null clickUrl makes this
                    // check false and stays null.
                    if (clickUrl?.isEmpty() == true) {
                        clickUrl = itemUrl
                    }
                }
                mView?.showTransformResult(shareContent, status, tbk)
            }
        })
    }
}
