/*
 * Requests the logged-in user's friend list and hands the parsed result to an optional view.
 * loadFriends builds a JSON body from a timestamp, a random GUID and the stored login token. It
 * passes the same timestamp, GUID and serialized JSON to buildSignedUrl to get the request path,
 * then sends the body and path through ApiRepository.getFriends. The callback parses the response
 * as a list of Friend and forwards it, or forwards the error status and message. With a null view,
 * both outcomes are only logged.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.logD
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.Friend
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.InviteContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

/**
 * 之前的获取好友列表
 */
@Deprecated("之前的获取好友列表")
class FriendInvitePresenter(private val view: InviteContract.View? = null) :
        InviteContract.Presenter {

    /**
     * Passed as the version argument of every getFriends call.
     */
    private val apiVersion = "1.0"

    override fun loadFriends() {
        // Taken once and reused in the body and in the signing call, so both carry the same
        // timestamp; the GUID below is reused the same way.
        val ts = TimeManager.getInstance().getCurrentTime().toString()

        val guid = UUID.randomUUID().toString()
        val jsonObject = JSONObject()
        jsonObject.put("Timestamp", ts)
        jsonObject.put("Guid", guid)
        val UserToken = AppPrefs.loginToken
        jsonObject.put("UserToken", UserToken)

        // Every field must be put before this point, because the JSON is serialized again for
        // buildSignedUrl and the two strings have to match.
        val body = RequestBody.create(MediaType.parse("application/json-patch+json"), jsonObject.toString())

        val path = SharkApp.getInstance().buildSignedUrl(
                ts, guid,
                "https://app.example/User/friends/999999",
                jsonObject.toString())

        val repository = ApiRepository()
        repository.getFriends(
                100, ts, path, apiVersion, body,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onSuccess(retString: String) {
                        // A TypeToken keeps the generic List<Friend> type, which a class literal
                        // cannot express, so Gson builds Friend elements.
                        val type = object : TypeToken<List<Friend>>() {}.type
                        val friends = GsonHolder.gson?.fromJson<List<Friend>>(retString, type) as List<Friend>
                        view?.showFriends(friends)
                        logD("getFriendList", "retString:$retString")
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showFail(status, msg)
                        logD("getFriendList", "onError:$msg")

                    }

                })
    }

}
