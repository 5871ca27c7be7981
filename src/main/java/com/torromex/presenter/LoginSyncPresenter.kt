/*
 * Binds this device's push token to the logged-in account through ConfigPresenter.uploadPushToken,
 * but only when both the login token and the push token are non-empty.
 */
package com.torromex.presenter

import com.torromex.manager.AppPrefs
import com.torromex.manager.PushTokenManager

/**
 * 登录后的同步：把本机的推送 token 绑定到刚登录的账户（ShoppingMall/DevicePushToken）。
 * 未登录或还没有推送 token 时不发请求。
 */
class LoginSyncPresenter {

    fun sync() {
        val pushToken = PushTokenManager.instance.pushToken
        if (AppPrefs.getLoginToken().isEmpty() || pushToken.isEmpty()) return
        ConfigPresenter().uploadPushToken(pushToken)
    }
}
