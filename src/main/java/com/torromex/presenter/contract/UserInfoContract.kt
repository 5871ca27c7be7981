package com.torromex.presenter.contract

import okhttp3.RequestBody

class UserInfoContract {
    interface Presenter {
        /**
         * requestBody is sent as RequestBody while the other fields are plain strings.
         */
        fun updateUserInfo(ts: String, sign: String, requestBody: RequestBody)
        fun updateUserInfoDetail(
            ts: String,
            sign: String,
            requestBody: RequestBody,
            string: String,
            content: String
        )
    }

    interface View {
        fun showUpdateResult(msg: String, type: String, content: String)
        /**
         * Carries only a message, with no code.
         */
        fun showUserInfoError(msg: String)
    }
}
