/*
 * Keeps a search history of at most ten keywords, newest first, as a JSON string array in
 * AppSettings, and makes two requests: a paged hot-word request whose next page number is kept in
 * AppSettings, and a related-word request whose decrypted response is reduced to keyword strings.
 * The keywords field is reloaded from settings on every history read or write, so it mirrors the
 * stored list rather than holding state of its own. Results and errors go to the optional view,
 * and a null view silently drops them.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.data.GoodsHotWord
import com.torromex.ext.decryptText
import com.torromex.manager.AppSettings
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.SearchGoodsContract

/**
 * 搜索商品
 *
 * 搜索历史
 * 删除搜索历史
 * 搜索热词
 * 联想词
 */
class SearchGoodsPresenter(private val view: SearchGoodsContract.View? = null) : SearchGoodsContract.Presenter {

    private var keywords: MutableList<String> = mutableListOf()

    /**
     * 将搜索值存本地
     */
    override fun addSearchHistory(keyWord: String) {
        if (keyWord.isEmpty()) {
            return
        }
        try {
            val type = object : TypeToken<List<String>>() {}.type
            // Gson decodes a List type into an ArrayList, so the cast holds; if the stored value
            // decodes to null, the cast throws and the catch resets the history.
            keywords = GsonHolder.getGson()?.fromJson<List<String>>(AppSettings.instance.getSearchGoodsHistory(), type)
                    as MutableList<String>
            // Moving a repeated keyword to the front: history [a, b, c] plus b becomes [a, c],
            // then [b, a, c].
            if (keywords.contains(keyWord)) {
                keywords.remove(keyWord)
            }
            keywords.add(0, keyWord)
            // Trimming to the first ten drops the oldest entries, so an eleventh keyword pushes
            // the last one out.
            if (keywords.size > 10) {
                keywords = keywords.subList(0, 10)
            }
            val list = GsonHolder.getGson()?.toJson(keywords) ?: "[]"
            AppSettings.instance.setSearchGoodsHistory(list)
        } catch (e: Exception) {
            // Any failure, including unreadable stored JSON, erases the whole history, and the new
            // keyword is not saved.
            AppSettings.instance.setSearchGoodsHistory("[]")
            e.printStackTrace()
        }
    }

    /**
     * 获取本地存的搜索历史
     */
    override fun getSearchHistory(): List<String> {
        var newList = listOf<String>()
        try {
            val json = AppSettings.instance.getSearchGoodsHistory()
            val type = object : TypeToken<List<String>>() {}.type
            keywords = GsonHolder.getGson()
                    ?.fromJson<List<String>>(json, type) as MutableList<String>
            // On failure or an empty store this returns an empty list; otherwise it returns the
            // keywords field itself.
            newList = if (keywords.isEmpty()) {
                mutableListOf()
            } else {
                keywords
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newList
    }

    /**
     * 清空搜索历史
     */
    override fun loadHotWords() {
        // Writing an empty JSON array erases every stored keyword.
        AppSettings.instance.setSearchGoodsHistory("[]")
    }

    /**
     * 按页请求搜索热词，成功后保存下一页页码
     */
    override fun clearSearchHistory() {
        var page = AppSettings.instance.getSearchGoodsHot()
        // page++ sends the stored page and then increments it, so stored page 3 requests page 3
        // with size 10, and success stores 4.
        ApiRepository().getHotWords(page++, 10, object : CommonObserver(CommonObserver.commonRequestType()) {
            override fun onSuccess(retString: String) {
                try {
                    LogUtils.logDebug(this, "getSearchGoodsHotword", "retString:" + retString)
                    val type = object : TypeToken<List<GoodsHotWord>>() {}.type
                    val result = GsonHolder.getGson()?.fromJson<List<GoodsHotWord>>(retString, type) as List<GoodsHotWord>
                    view?.showHotWords(result)
                    AppSettings.instance.setSearchGoodsHot(page)
                } catch (e: Exception) {
                    // A parse failure restarts paging from page 1, as does the error callback.
                    AppSettings.instance.setSearchGoodsHot(1)
                }
            }

            override fun onError(status: String, msg: String) {
                LogUtils.logDebug(this, "getSearchGoodsHotword", "onError:${msg}status:$status")
                view?.showSearchError(status, msg)
                AppSettings.instance.setSearchGoodsHot(1)
            }
        })
    }

    /**
     * 请求联想词
     *
     */
    override fun deleteSearchHistory(keyWord: String) {
        ApiRepository().getRelatedWords(keyWord, object : CommonObserver(CommonObserver.commonRequestType()) {
            override fun onSuccess(retString: String) {
                try {
                    // The response is decrypted with decryptText before Gson parses it.
                    LogUtils.logDebug(this, "getGoodsSuggestWord", "retString:" + decryptText(retString))
                    val json = decryptText(retString)
                    val type = object : TypeToken<List<GoodsHotWord>>() {

                    }.type
                    val result = GsonHolder.getGson()?.fromJson<List<GoodsHotWord>>(json, type) as List<GoodsHotWord>
                    val suggestions = mutableListOf<String>()
                    // Only each item's keyword is passed on, through showHistory.
                    for (hotWord in result) {
                        val showText = hotWord.keyword
                        suggestions.add(showText)
                    }
                    view?.showHistory(suggestions)
                } catch (e: Exception) {
                    LogUtils.logDebug(this, "getGoodsSuggestWord", "onError:" + e.message)
                }

            }

            // Errors are only logged; the view is not told.
            override fun onError(status: String, msg: String) {
                LogUtils.logDebug(this, "getGoodsSuggestWord", "onError:${msg}status:$status")
            }
        })
    }
}
