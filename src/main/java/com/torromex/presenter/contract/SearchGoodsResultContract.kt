/*
 * A presenter runs a goods search and passes the resulting TbkForward list to a lambda rather than
 * to the View.
 */
package com.torromex.presenter.contract

import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform

class SearchGoodsResultContract {
    interface Presenter {
        /**
         * size and isMore have defaults but callback follows them, so a caller skipping them must
         * name callback or pass it as a trailing lambda.
         */
        fun getSearchList(
            keywords: String,/*搜索关键词*/
            a: Int,/*0：最新数据 1：追加一页数据*/
            b: Boolean,/*true：读取缓存数据同时，请求一次新的数据 false：直接读取缓存中的数据*/
            platform: Platform,
            type: Int,
            page: Int,
            keyword: String,
            sort: String,
            size: Int = 0,
            isMore: Boolean = true, callback: (List<TbkForward>) -> Unit
        )
    }

    interface View {
        fun getMmmDatasSuc(data: TbkForward)
    }
}
