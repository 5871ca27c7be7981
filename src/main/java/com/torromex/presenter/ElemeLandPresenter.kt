/*
 * Requests an activity link for a pid, scene id and rid, and passes the returned string or the
 * error to the optional view. The JSON body holds a timestamp, a random GUID and the login token.
 * The same text is signed by buildSignedUrl with the same time and GUID, and ApiRepository posts
 * the body, time and signature together.
 */
package com.torromex.presenter

import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.ElemeLandContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class ElemeLandPresenter(private val view: ElemeLandContract.View? = null) : ElemeLandContract.Presenter {

    override fun openElemeLand(pid: String, scenId: String, rid: String) {
        val params = JSONObject()
        // time and uuid are captured once because both the body and the signature must carry the
        // same values.
        val time = "${TimeManager.getInstance().getCurrentTime()}"
        val uuid = "${UUID.randomUUID()}"
        params.put("Timestamp", time)
        params.put("Guid", uuid)
        params.put("UserToken", AppPrefs.getLoginToken())

        // The body and the signed payload both come from params.toString(), so the server sees
        // exactly the text that was signed.
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), params.toString())

        val sign = buildSignedUrl(SharkApp.getInstance(), time, uuid, "https://api.service.example/plus/TbkForward/activitylink", params.toString(), "POST")
        val apiRepository = ApiRepository()
        apiRepository.postActivityLink(pid, scenId, rid, requestBody, time, sign, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onSuccess(retString: String) {
                view?.showMessage(retString)
            }

            override fun onError(status: String, msg: String) {
                view?.showFail(status, msg)

            }

        })
    }

}
