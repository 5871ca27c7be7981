/*
 * Declares a checkUpdate presenter and a view that shows an update (force flag, version name, apk
 * URL, content), a failure, or a loading state.
 */
package com.torromex.presenter.contract

class CheckUpdateContract {

    interface View {
        fun showUpdate(force: Boolean, versionName: String,apkUrl:String, content: String)

        fun showFail(status: String, msg: String)

        fun showLoading()

        fun hideLoading()
    }


    interface Presenter {
        fun checkUpdate()
    }

}
