/*
 * Fetches QR-code info for a mini program tied to an invite code. loadMiniProgram puts the code
 * into a JSON object, and buildSignedRequest turns the endpoint URL and that object into a body, a
 * timestamp and a path. These go to getAppletsQrcode, which parses the response into
 * MiniProgramInfo for the view or passes errors to showFail.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.MiniProgramInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.MiniProgramContract
import org.json.JSONObject

class MiniProgramPresenter(var view: MiniProgramContract.View)
    : MiniProgramContract.Presenter {
    override fun loadMiniProgram(inviteCode: String) {
        val jsonObject = JSONObject()
        jsonObject.put("InviteCode", inviteCode)

        // The destructuring is positional (body, ts, path), while the repository call takes them
        // in the order ts, path, body.
        val (body, ts, path) = "https://app.example/plus/config/AppletsQrcode".buildSignedRequest(jsonObject)
        ApiRepository().getAppletsQrcode(ts, path, body,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onSuccess(retString: String) {
                        // The parsed value is nullable here and is passed to the view unchanged.
                        val miniProgramInfo = GsonHolder.gson?.fromJson(retString, MiniProgramInfo::class.java)
                        view?.showProgramInfo(miniProgramInfo)
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showFail(status, msg)
                    }
                })
    }
}
