/*
 * Runs the login flow through ApiRepository: SMS-code login, third-party login, bind-status
 * checks, sending SMS codes and fetching user info. Each call forwards its success or failure to
 * an optional view. Both login calls store the returned string in AppPrefs.loginToken before
 * notifying the view, so later requests that read the token pick it up. A successful getUserInfo
 * runs saveUserInfo, which persists the user locally, reports analytics, posts a LoginEvent and
 * clears cached fan lists. Callers supply the timestamp and signature for each request; this class
 * does not compute them.
 */
package com.torromex.presenter

import com.umeng.analytics.MobclickAgent
import com.torromex.logging.logI
import com.torromex.activity.MyFansActivity
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.UserInfo
import com.torromex.manager.AppPrefs
import com.torromex.manager.GuideFreebuyManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.Login2Contract
import com.torromex.rx.RxBus
import com.torromex.rx.event.LoginEvent
import net.wtking.db.util.DaoUtils
import okhttp3.RequestBody

class Login2Presenter(private val view: Login2Contract.View? = null) : Login2Contract.Presenter {


    override fun smsLogin(ts: String, sign: String, userModel: RequestBody) {
        ApiRepository().loginByAuthCode(ts, sign,
                userModel,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onSuccess(retString: String) {
                        // The whole response string is the token. It is stored before the view
                        // callback, so the view can already read it from AppPrefs.
                        AppPrefs.loginToken = retString
                        view?.onSmsLoginToken(retString)
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showPhoneError(msg)
                    }
                })
    }

    override fun checkBind(thirdPartName: String, uid: String) {
        ApiRepository().getBindStatus(thirdPartName, uid, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onSuccess(retString: String) {
                view?.onBindStatus(retString)
            }

            override fun onError(status: String, msg: String) {
                view?.showBindCheckError(msg)
            }
        })
    }

    /**
     * Mirrors smsLogin, except that failures go to showNetError instead of showPhoneError.
     */
    override fun userLogin(ts: String, sign: String, thirdUser: RequestBody) {
        ApiRepository().login(ts, sign,
                thirdUser,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onSuccess(retString: String) {
                        AppPrefs.loginToken = retString
                        view?.onUserLoginToken(retString)
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showNetError(msg)
                    }
                })
    }

    override fun getImageCode(deviceId: String) {

    }


    /**
     * Success here is what completes a login from the view's side: the user is saved before
     * showLoginSuccess is called.
     */
    override fun getUserInfo(ts: String, sign: String, requestBody: RequestBody) {
        ApiRepository().getUserInfo(ts, sign,
                requestBody,
                object : CommonObserver(CommonObserver.defaultType()) {

                    override fun onSuccess(retString: String) {
                        logI("loginactivity2", retString)
                        saveUserInfo(retString)
                        view?.showLoginSuccess()

                    }

                    override fun onError(status: String, msg: String) {
                        view?.showLoginError()
                    }
                })
    }

    /**
     * A successful send only starts the view's countdown; the response body is ignored.
     */
    override fun getSmsCode(body: RequestBody, sign: String, ts: String) {
        ApiRepository().sendSmsCode(
                body,
                sign, ts,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onSuccess(retString: String) {
                        view?.showCountdown()
                    }

                    override fun onError(status: String, msg: String) {
                        view?.showError(status, msg)
                    }
                })
    }

    /**
     * Parsing, storing, analytics and ConfigPresenter share one try block. Any failure there, such
     * as bad JSON or a null session, is logged and skips the remaining steps in the block. The
     * LoginEvent and the cache clearing after the catch still run.
     */
    fun saveUserInfo(retString: String) {
        try {
            //登陆成功，获取用户信息及插入本地用户表
            val model = GsonHolder.gson?.fromJson(retString, UserInfo::class.java) as UserInfo
            val daoSession = DatabaseManager.getSession()!!
            // Clearing the table before inserting leaves only the newly logged-in user's row.
            daoSession.userInfoDao.deleteAll()
            DaoUtils.insertEntity(daoSession.userInfoDao, model)
            GuideFreebuyManager.setGuideVisible(model.isZeroShopped)
            //友盟登陆事件
            val map = HashMap<String, String>()
            map.put("userid", model!!.userID.toString())
            // Reports the "__register" event with the user ID as its only parameter.
            MobclickAgent.onEvent(SharkApp.getInstance(), "__register", map)
            ConfigPresenter().handleUserInfo(model, true)
        } catch (e: Exception) {
            logI("loginactivity2", e.toString())

        }
        // Posted outside the try, so subscribers hear of the login even when saving the user
        // failed.
        RxBus.post(LoginEvent(true))
        //每次登录时候清除所有粉丝数据
        AppPrefs.setLabelString("Key_cache_fansData" + MyFansActivity.FansType.ALL.type, "")
        AppPrefs.setLabelString("Key_cache_fansData" + MyFansActivity.FansType.DIRECTLY.type, "")
        AppPrefs.setLabelString("Key_cache_fansData" + MyFansActivity.FansType.INDIRECT.type, "")    }



}
