/*
 * Fetches related news for the given keywords and title and hands the caller one merged list. Ad
 * items and items whose description contains "#activity#" are dropped, and the caller's ad entries
 * are then inserted at their index positions. The location is read from prefs as "lat,lng", and
 * both parts fall back to "0". A parse failure or a network error still reaches the callback, as
 * an empty list.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.AdRequestPre
import com.torromex.db.bean.NewsAdListBean
import com.torromex.db.bean.NewsRetBean
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.TabNewsContract

class NewsAdPresenter : TabNewsContract.Presenter {
    companion object  NewsAdCompanion{
        val pageSize=20
        val pageIndex=1
        val typeDefault = 0
        val typeOne=1
        val typeTwo=2
    }


    override fun getAdNewsList(keywords: String, title: String, switch: Boolean, ads: MutableList<AdRequestPre>, callback: (data: List<NewsAdListBean>) -> Unit) {
        val location = AppPrefs.instance.getLocationLat()
        var lat = "0"
        var lng = "0"
        // A string with no comma, including an empty one, splits into a single part, so the "0"
        // defaults stay. Otherwise the first two parts are used.
        location.split(",").apply {
            if (size!=1){
                lat=this[0]
                lng=this[1]
            }
        }
        val type = if (switch){
            typeTwo
        }else{
            typeDefault
        }
        ApiRepository().getRelatedNews(keywords, title, type,
                pageIndex, pageSize, lng, lat, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onSuccess(retString: String) {
                try {
                    val retBean = GsonHolder.getGson()?.fromJson(retString, NewsRetBean::class.java)
                    val newsList = retBean!!.newsList
                    val filter = newsList.filter {
                        it.isAD != 1
                    }
                    val filterActivityNews = filterActivityNews(filter)
                    // Inserting in ascending order makes each index a 1-based position in the
                    // final list. With 10 news items and ads at 3 and 6, the first is inserted at
                    // slot 2 and the second at slot 5, after the shift from the first insert.
                    if (ads.size > 1)
                        ads.sortWith(IndexComparator())
                    for (adParams in ads) {
                        // An index equal to or above the current size appends instead. An index of
                        // 0 or less calls add(-1), which throws, and the catch turns that into an
                        // empty list.
                        if (adParams.index < filterActivityNews.size)
                            filterActivityNews.add(adParams.index - 1, adParams.newsAdBean)
                        else
                            filterActivityNews.add(adParams.newsAdBean)
                    }
                    callback.invoke(filterActivityNews)
                } catch (e: Exception) {
                    callback.invoke(mutableListOf())
                }
            }

            override fun onError(status: String, msg: String) {
                callback.invoke(mutableListOf())
            }
        })
    }

    /**
     * Wraps each remaining item in NewsAdListBean, so the result is mutable and can take the ad
     * inserts.
     */
    private fun filterActivityNews(list: List<NewsRetBean.NewsListBean>): MutableList<NewsAdListBean> {
        val result = mutableListOf<NewsAdListBean>()
        val filter = list.filter {
            !it.description.contains("#activity#")
        }
        filter.forEach {
            result.add(NewsAdListBean(it))
        }
        return result
    }
}
