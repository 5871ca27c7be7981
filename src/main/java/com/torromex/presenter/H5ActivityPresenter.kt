/*
 * Handles two signed server calls for the H5 screen. bindAccount posts a Taobao binding. On
 * success it reads RelationId from the reply, saves it into the stored user info and reports it
 * with the caller's token. On error it logs out of Taobao before reporting the failure.
 * getActivityData builds its own timestamp, Guid and signature, posts them with unionName, and
 * passes the parsed ActivityData to the given function.
 */
package com.torromex.presenter

import com.torromex.logging.logWithTag
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.ActivityData
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.saveUserInfo
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.H5ActivityContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class H5ActivityPresenter(private val view: H5ActivityContract.View? = null) : H5ActivityContract.Presenter {
    override fun bindAccount(body: RequestBody, sign: String, ts: String, token: String) {
        val repository = ApiRepository()
        repository.bindTaobaoUser(ts, sign, body, object : CommonObserver(CommonObserver.defaultDataType) {
            override fun onError(status: String, msg: String) {
                // The Taobao session is ended whenever the server rejects the binding, so a failed
                // bind does not leave the user logged in to Taobao.
                AlibcManager.logoutTaobao()
                view?.bandTbFail(msg, status)
            }

            override fun onSuccess(retString: String) {
                val jsonObj = JSONObject(retString)
                // optLong gives 0 when RelationId is missing or not numeric. That case reports
                // a failed bind to the view and returns early.
                val relationId = jsonObj.optLong("RelationId")
                if (relationId == 0L) {
                    view?.bandTbFail("RelationId missing", "")
                    return
                }
                // Without stored user info the RelationId is not kept locally, but the view is
                // still told the binding worked.
                val userInfo = getUserInfo()
                if (userInfo != null) {
                    userInfo.relationId = relationId
                    saveUserInfo(userInfo)
                }
                view?.bandTbSuc(relationId.toString(), token)
            }
        })
    }

    override fun getActivityData(unionName: String, method: (ActivityData) -> Unit) {
        // The timestamp and Guid are put into the JSON body and also passed to buildSignedUrl, so
        // the signature covers exactly this body.
        val sTs = TimeManager.getInstance().timestamp().toString()
        val g = UUID.randomUUID().toString().plus("");
        val obj = JSONObject();
        obj.put("Timestamp", sTs)
        obj.put("Guid", g)
        obj.put("UserToken", AppPrefs.getLoginToken())

        val json = obj.toString()
        val body2 = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val uri = "https://app.rebate.example/Activity/DoneActivity/999999"
        val sign = buildSignedUrl(SharkApp.getInstance(), sTs, g, uri,json)
        val repository = ApiRepository()
        repository.doneActivity(sTs, sign, unionName, body2, object : CommonObserver(CommonObserver.defaultDataType) {

            override fun onError(status: String, msg: String) {
                // A failure is only logged, so method is never called and the caller hears
                // nothing.
                logWithTag(this,"doneActivityonError", "status:" + status + "msg:" + msg)

            }

            override fun onSuccess(retString: String) {
                val activityData = GsonHolder.gson?.fromJson(retString, ActivityData::class.java)
                // When Gson is unavailable or the reply parses to null, method is skipped.
                if (activityData != null)
                    method(activityData)
            }
        })
    }

}
