/*
 * Declares a presenter that loads HomeTabBean lists into a callback, and a view with loading,
 * failure, main-tab and extra-tab hooks.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.HomeTabBean

class HomeTabsContract {

    interface View {
        fun showLoading()

        fun showFail(status: String, msg: String)

        fun showTabs(list: List<HomeTabBean>)

        fun showMoreTabs(list: List<HomeTabBean>)
    }

    interface Presenter {

        fun loadTabs(callback: (list: List<HomeTabBean>) -> Unit)

    }

}
