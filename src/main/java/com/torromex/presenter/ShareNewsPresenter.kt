/*
 * Serves a news list to the view from a response cached in AppSettings, and goes to the network
 * only when the last refresh is more than five minutes old or the cache is empty. A response that
 * parses is stored together with the refresh time and then shown. A parse failure or the server's
 * empty code falls back to the cached copy, and any other error goes to the view.
 */
package com.torromex.presenter

import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.constant.ServerRetCode
import com.torromex.db.bean.NewsRetBean
import com.torromex.manager.AppSettings
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.ShareNewsContract
import com.calsavik.base.util.TimeManager

/**
 * 分享新闻列表
 */
class ShareNewsPresenter(private val view: ShareNewsContract.View? = null) : ShareNewsContract.Presenter {


override fun loadShareNews() {
    val currentTime = TimeManager.getInstance().currentTime
    val cacheShareTime = AppSettings.instance.getCateTime("shareNews")
    // 5 * 60 * 1000 is 300000 ms: a refresh 200000 ms ago uses the cache, while one 300001 ms ago
    // triggers a request.
    if (currentTime - cacheShareTime > 5 * 60 * 1000 || AppSettings.instance.getRefreshNewsList()
                    .isEmpty()
    ) {
        ApiRepository().refreshNewsList("toutiao", 20, object : CommonObserver(CommonObserver.commonRequestType()) {
            override fun onSuccess(retString: String) {
                try {
                    // The raw response is cached only after it parses, so a bad response is not kept.
                    val newsList = GsonHolder.getGson()?.fromJson(retString, NewsRetBean::class.java) as NewsRetBean
                    AppSettings.instance.setRefreshNewsList(retString)
                    //设置缓存最后一次刷新时间，5分钟内使用缓存
                    AppSettings.instance.setCateTime("shareNews", TimeManager.getInstance().currentTime)
                    view?.showNewsList(newsList.newsList)
                } catch (e: Exception) {
                    loadCachedNews()
                }
            }

            override fun onError(status: String, msg: String) {
                // An empty result from the server shows the cached list instead of an error.
                if (status == ServerRetCode.RTCODE_EMPTY) {
                    loadCachedNews()
                } else {
                    view?.showShareError(status, msg)
                    LogUtils.logInfo(this, "ShareNewsPresenter", "get shareNesList error $status $msg")
                }
            }
        })

    } else {
        // The cached copy is still fresh, so no request is made.
        loadCachedNews()
    }

}

/**
 * Shows whatever response string is stored; if it cannot be parsed into a NewsRetBean, the view
 * gets an error with the exception message.
 */
private fun loadCachedNews() {
    val cacheNewsList = AppSettings.instance.getRefreshNewsList()
    try {
        // Parse failures are reported to the view as an error.
        val newsList = GsonHolder.getGson()?.fromJson(cacheNewsList, NewsRetBean::class.java) as NewsRetBean
        view?.showNewsList(newsList.newsList)
    } catch (e: Exception) {
        view?.showShareError("", e.message ?: "")
    }
}
}
