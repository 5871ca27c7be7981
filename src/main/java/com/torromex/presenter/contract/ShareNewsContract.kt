/*
 * A presenter loads share news. Its view gets the NewsListBean list, or a failure code and
 * message.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.NewsRetBean

class ShareNewsContract {
    interface Presenter {
        fun loadShareNews()
    }

    interface View {
        fun showNewsList(newsList: List<NewsRetBean.NewsListBean>)
        fun showShareError(code: String, msg: String)
    }
}
