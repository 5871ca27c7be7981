/*
 * Sends user-info updates to two repository endpoints and routes both results to the same view
 * callbacks. The caller supplies the timestamp, signature and body for each request.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.UserInfoContract
import okhttp3.RequestBody

class UserInfoPresenter(private val mView: UserInfoContract.View? = null) : UserInfoContract.Presenter {

    /**
     * string and content are not sent; they are handed back unchanged with the result to
     * showUpdateResult.
     */
    override fun updateUserInfoDetail(ts: String, sign: String, requestBody: RequestBody, string: String, content: String) {
        val repository = ApiRepository()
        repository.updateUserInfo(ts, sign, requestBody, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onSuccess(retString: String) {
                mView?.showUpdateResult(retString, string, content)
            }

            override fun onError(status: String, msg: String) {
                mView?.showUserInfoError(msg)
            }
        })
    }

    /**
     * On success this reuses showUpdateResult with the fixed tag "bandwx" and empty content in
     * place of caller-given values.
     */
    override fun updateUserInfo(ts: String, sign: String, requestBody: RequestBody) {
        val repository = ApiRepository()
        // This repository call takes the body first, unlike updateUserInfo.
        repository.uploadWxUser(requestBody, ts, sign, object : CommonObserver(CommonObserver.defaultMode()) {
            // Both methods drop the error status and pass only the message on.
            override fun onError(status: String, msg: String) {
                mView?.showUserInfoError(msg)
            }

            override fun onSuccess(retString: String) {
                mView?.showUpdateResult(retString, "bandwx", "")
            }
        })
    }
}
