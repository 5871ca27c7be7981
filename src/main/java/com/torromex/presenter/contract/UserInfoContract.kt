package com.torromex.presenter.contract

import okhttp3.RequestBody

class UserInfoContract {
    interface Presenter {
        /**
         * bgPic and birth are sent as RequestBody while the other fields are plain strings.
         */
        fun updateUserInfo(userId: String, avar: String, bgPic: RequestBody)
        fun updateUserInfoDetail(
            userName: String,
            sex: String,
            birth: RequestBody,
            address: String,
            email: String
        )
    }

    interface View {
        fun showUpdateResult(code: String, msg: String, data: String)
        /**
         * Carries only a message, with no code.
         */
        fun showUserInfoError(msg: String)
    }
}
