package com.torromex.presenter.contract

import com.torromex.data.AdRequestPre
import com.torromex.db.bean.NewsAdListBean

class TabNewsContract {
    interface Presenter {
        /**
         * Results come back only through callback, as this contract has no view.
         */
        fun getAdNewsList(
            channelNo: String, infoType: String,
            isRefresh: Boolean,
            adNewsRequestList: MutableList<AdRequestPre>,
            callback: (List<NewsAdListBean>) -> Unit
        )
    }
}
