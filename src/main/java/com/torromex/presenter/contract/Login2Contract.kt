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

        fun showMessage(message: String)
        fun showLoginSuccess()
        fun showError(status: String,msg: String)

        fun showQrCode(bitmap: Bitmap)

        fun showLoading()
        fun hideLoading()

        /**
         * Seconds arrive as a String, not an Int.
         */
        fun showCountdownText(second: String)
        fun showCountdown()
        fun showNetError(text: String)

        /**
         * Separate hooks let the view mark the login, phone or code field.
         */
        fun showLoginError()
        fun showBindCheckError(msg: String)
        fun showPhoneError(msg: String)
        fun showCodeError(msg: String)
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
