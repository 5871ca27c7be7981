package com.torromex.presenter.contract

import android.graphics.Bitmap
import okhttp3.RequestBody

/**
 * 登录注册合约类:
 *          View抽象接口:定义UI操作方法
 *          Presenter抽象接口:定义完成登录注册需要的数据操作方法
 */
class Login2Contract {

    interface View {

        fun onSmsLoginToken(userToken: String)
        fun showLoginSuccess()
        fun showError(status: String,msg: String)

        fun showQrCode(bitmap: Bitmap)

        fun showLoading()
        fun hideLoading()

        /**
         * The status arrives as a String, not an Int.
         */
        fun onBindStatus(status: String)
        fun showCountdown()
        fun showNetError(text: String)

        /**
         * Separate hooks let the view mark the login or phone field. onUserLoginToken carries the
         * token from userLogin instead.
         */
        fun showLoginError()
        fun showBindCheckError(msg: String)
        fun showPhoneError(msg: String)
        fun onUserLoginToken(userToken: String)
    }

    interface Presenter {

        //主动加载提供二维码图片
        fun getImageCode(deviceId: String)
        /**
         * Here ts and sign come before the body.
         */
        fun getUserInfo(ts: String, sign: String, requestBody: RequestBody)
        fun smsLogin(ts: String, sign: String, userModel: RequestBody)

        /**
         * Unlike smsLogin, the body comes first and ts last.
         */
        fun getSmsCode(body: RequestBody, sign: String, ts: String)

        fun userLogin(ts: String, sign: String, thirdUser: RequestBody)
        fun checkBind(thirdPartName: String, uid: String)

    }

}
