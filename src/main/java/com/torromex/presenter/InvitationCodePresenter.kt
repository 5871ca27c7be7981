/*
 * Looks up and submits invitation codes against two signed endpoints and reports outcomes to an
 * optional view. Each request derives body, timestamp and signature from its URL, then hands a
 * CommonObserver to ApiRepository; the observer's success and error branches call the view tagged
 * infoType or inviteType, so one view can tell which request answered. Inviter lookups can also
 * report through an InfoBack, which lets callers without a view use the presenter.
 */
package com.torromex.presenter

import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.db.DatabaseManager
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.showToast
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.InvitationCodeContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.UserInfoUpdateEvent
import net.wtking.dao.ext.updateEntity
import org.json.JSONObject

class InvitationCodePresenter(private val view: InvitationCodeContract.View? = null) : InvitationCodeContract.Presenter {

    override fun getInviterInfo(code: String, infoBack: InfoBack?) {
        val url = "https://service.example/plus/user/inviterInfo"
        val (body, timestamp, signature) = url.buildSignedRequest()
        ApiRepository().getInviterInfo(code, body, timestamp, signature, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                val json = JSONObject(retString)
                // optString yields an empty string for a missing key, so an absent Photo or
                // NickName reaches both receivers as "".
                val inviterAvatar = json.optString("Photo")
                val inviterName = json.optString("NickName")
                view?.showInviter(infoType, inviterName, inviterAvatar)
                infoBack?.onSuccess(inviterName, inviterAvatar)
            }

            override fun onError(status: String, msg: String) {
                view?.showInviterError(infoType, status, msg)
                infoBack?.onError(msg)
            }
        })
    }

    override fun submitInvitationCode(code: String) {
        val url = "https://service.example/plus/user/invite"
        val (body, timestamp, signature) = url.buildSignedRequest()
        ApiRepository().submitInviteCode(code, body, timestamp, signature, object : CommonObserver(CommonObserver.defaultType) {
            override fun onSuccess(retString: String) {
                try {
                    SharkApp.appContext.showToast("好友绑定成功", 0)
                    RxBus.post(UserInfoUpdateEvent())
                    // A null session or an empty userInfo table throws here; the catch then skips
                    // the stored update and the showInviter call, while the toast and event before
                    // it have already happened.
                    val session = DatabaseManager.session!!
                    val info = session.userInfoDao.loadAll()[0]
                    info?.apply {
                        masterInviteCode = code
                        updateEntity(session.userInfoDao, this)
                    }
                    // Name and avatar are empty because the invite endpoint's reply is not parsed.
                    view?.showInviter(inviteType, "", "")
                } catch (ex: Exception) {
                }
            }

            override fun onError(status: String, msg: String) {
                view?.showInviterError(inviteType, status, msg)
                SharkApp.appContext.showToast(msg, 0)
            }
        })
    }

    /**
     * Same as getInviterInfo but demands a non-null callback.
     */
    fun requestInviterInfo(code: String, cbk: InfoBack) {
        getInviterInfo(code, cbk)
    }

    interface InfoBack {
        fun onError(msg: String)
        fun onSuccess(name: String, photo: String)
    }

    companion object {

        val infoType: String = "info"

        val inviteType: String = "invite"
    }
}
