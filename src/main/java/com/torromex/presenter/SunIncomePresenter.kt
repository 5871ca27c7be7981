/*
 * Builds an authorization URL that carries the current user's ID, using the configured share
 * domain or a fixed default host when none is set. TbkHttpClient signs the URL, and the resulting
 * string or the error goes to the optional view.
 */
package com.torromex.presenter

import com.torromex.biz.data.TbkHttpClient
import com.torromex.biz.data.OnResultListener
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppPrefs
import com.torromex.presenter.contract.SunIncomeContract

/**
 * 微信授权链接；
 */
class SunIncomePresenter(private val view: SunIncomeContract.View? = null) : SunIncomeContract.Presenter {

    override fun loadSunIncome() {
        //微信授权跳转链接，未配置域名时使用默认域名
        val wxAllianceDomain = AppPrefs.getShareDomain()
        val userInfo = getUserInfo()
        var url: String? = ""
        // A null or blank domain selects the default host; otherwise the configured domain
        // replaces it in the same path.
        if (wxAllianceDomain.isNullOrBlank()) {
            url = "http://m.sample-host.example/sq/WxAsAuth/?uId=" + userInfo?.userID
        } else {
            url = "http://$wxAllianceDomain/sq/WxAsAuth/?uId=" + userInfo?.userID
        }
        TbkHttpClient.requestSignedUrl(url, object : OnResultListener<String> {
            override fun onResult(retString: String) {
                view?.showIncome(retString)
            }

            override fun onError(status: String, msg: String) {
                view?.showIncomeFail(status, msg)
            }
        })
    }
}
