/*
 * Hot words arrive asynchronously through showHotWords or showSearchError. Search history is
 * returned directly by getSearchHistory and changed by add, delete and clear.
 */
package com.torromex.presenter.contract

import com.torromex.data.GoodsHotWord

class SearchGoodsContract {
    interface Presenter {
        fun loadHotWords()
        fun getSearchHistory(): List<String>
        fun addSearchHistory(word: String)
        fun deleteSearchHistory(word: String)
        fun clearSearchHistory()
    }

    interface View {
        fun showHotWords(list: List<GoodsHotWord>)
        fun showSearchError(code: String, msg: String)
        fun showHistory(historyList: List<String>)

    }
}
