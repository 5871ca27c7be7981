/*
 * Declares a presenter that syncs a key, a name and an okhttp RequestBody, and a view with failure
 * and loading hooks but no success hook.
 */
package com.torromex.presenter.contract

import okhttp3.RequestBody

class CloudSyncContract {

    interface View {
        fun showFail(status: String, msg: String)

        fun showLoading()

        fun hideLoading()
    }


    interface Presenter {
        fun syncCloud(key: String,name: String, body: RequestBody)
    }

}
