/*
 * A presenter requests ad-mixed news from keywords, a title, a switch flag and a mutable list of
 * ad requests. It returns the results through the lambda.
 */
package com.torromex.presenter.contract

import com.torromex.data.AdRequestPre
import com.torromex.db.bean.NewsAdListBean

class TabNewsContract {
    interface Presenter {
        fun getAdNewsList(
            keywords: String, title: String,
            switch: Boolean,
            ads: MutableList<AdRequestPre>,
            callback: (List<NewsAdListBean>) -> Unit
        )
    }
}
