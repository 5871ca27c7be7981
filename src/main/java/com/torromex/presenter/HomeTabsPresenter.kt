package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.db.bean.HomeTabBean
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.HomeTabsContract

class HomeTabsPresenter(private val view: HomeTabsContract.View? = null) : HomeTabsContract.Presenter {

    /**
     * success runs only when the response parses into a non-null list. A failed request or a body
     * that does not parse goes to the view's showFail.
     */
    override fun loadTabs(success: (tabs: List<HomeTabBean>) -> Unit) {
        view?.showLoading()

        val repository = ApiRepository()
        val callback = HomeTabsCacheCallback(success, CommonObserver.listType()) { status, msg -> view?.showFail(status, msg) }
        repository.getNewsCategories(callback)
    }
}
