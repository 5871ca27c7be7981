package com.torromex.presenter.contract

import com.torromex.db.bean.NewsRetBean

class NewsContract {

    interface View {

        fun getNewsStart()

        /**
         * Failures carry an index as well as status and msg.
         */
        fun getNewsFail(status: String,msg: String,index: Int)

        fun getNewsSuccess(newsRetBean: NewsRetBean)

        fun getNewsCache(newsRetBean: NewsRetBean)

    }

    interface Presenter {

        /**
         * lat and lng are adjacent Floats, so swapping them still compiles.
         */
        fun loadNews(token: String, page: Int,
                     size: Int, filter: String,keyword: String,
                     minHistoryTime: Int, mainSection: String, lat: Float, lng: Float,refreshId: String)

    }

}
