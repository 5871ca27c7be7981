/*
 * Declares a news presenter whose loadNews takes paging, keys, mode, city, coordinates and a
 * passback string, and a view with start, failure, success and cache hooks.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.NewsRetBean

class NewsContract {

    interface View {

        fun getNewsStart()

        /**
         * A failure also carries an Int index beside the status and message.
         */
        fun getNewsFail(status: String,msg: String,index: Int)

        fun getNewsSuccess(newsRetBean: NewsRetBean)

        fun getNewsCache(newsRetBean: NewsRetBean)

    }

    interface Presenter {

        fun loadNews(cateid: String, pageIndex: Int,
                     pageSize: Int, startKey: String,newKey: String,
                     mode: Int, city: String, lat: Float, lng: Float,passback: String)

    }

}
