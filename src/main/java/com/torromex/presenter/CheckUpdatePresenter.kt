/*
 * Asks the server for package info and shows the view an available update. The presenter calls
 * showLoading first. Network errors go to showFail, while malformed or non-success replies only
 * hide the loading indicator.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.constant.ServerRetCode
import com.torromex.ext.decryptText
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.CheckUpdateContract
import org.json.JSONException
import org.json.JSONObject

/**
 * Every view call is safe-called, so with the default null view the request still runs but its
 * result is dropped.
 */
class CheckUpdatePresenter(private val mView: CheckUpdateContract.View? = null): CheckUpdateContract.Presenter{

    override fun checkUpdate() {
        mView?.showLoading()
        ApiRepository().getPackageInfo(object: CommonObserver(CommonObserver.updateRequestType()){

            override fun onError(status: String, msg: String) {
                mView?.showFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // All fields are read with strict getters before the code is checked, so a missing
                // field, e.g. {"code":"x"} with no data, throws and ends in hideLoading.
                try {
                    val jsonObj = JSONObject(retString)
                    val code = jsonObj.getString("code")
                    val jsonData = jsonObj.getJSONObject("data")
                    val state = jsonData.getInt("state")
                    val packageUrl = decryptText(jsonData.getString("packageUrl"))
                    val version = jsonData.getString("version")
                    val content = jsonData.getString("content")
                    // Only a state of exactly 1 marks the update as true; 0, 2 or any other
                    // integer gives false.
                    val appState = state == 1
                    if (code == ServerRetCode.RTCODE_SUCCESS) {
                        mView?.showUpdate(appState, version, packageUrl, content)
                    } else {
                        mView?.hideLoading()
                    }
                } catch (e: JSONException) {
                    mView?.hideLoading()
                }
            }
        })
    }
}
