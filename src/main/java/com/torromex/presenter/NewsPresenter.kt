/*
 * Loads one page of news for a category, showing any cached copy first and then requesting fresh
 * data through ApiRepository. NewsObserver parses the reply off the main thread and reports
 * success or failure to the view on the UI thread. On success it stores the raw reply, which later
 * loadNews calls for that category read back as cache. With a null view, every view callback is
 * skipped.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.db.bean.NewsRetBean
import com.torromex.ext.isInnerNewsAd
import com.torromex.fragment.TabNewsFragment
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.NewsContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class NewsPresenter (private val view: NewsContract.View? = null): NewsContract.Presenter {
    override fun loadNews(cateid: String, pageIndex: Int, pageSize: Int,startKey: String,newKey: String,mode:Int,city:String,lat:Float,lng:Float,passback:String) {
        // The view always gets getNewsStart first, then possibly the cache, then success or
        // failure.
        view?.getNewsStart()
        // Cached ad data wins when its list is non-empty; the cached news reply is tried only when
        // ad data exists but its list is null or empty, so a null ad cache shows nothing.
        AppPrefs.instance.getCachedAdData(cateid)?.let {
            if(!it.newsList.isNullOrEmpty())
                view?.getNewsCache(it)
            else{
                AppPrefs.instance.getCachedNewsRet(cateid)?.let { bean ->
                    view?.getNewsCache(bean)
                }
            }
        }
        ApiRepository().getNewsList(cateid,pageIndex,pageSize,startKey,newKey,mode,city,lat,lng,passback,NewsObserver(this,cateid,pageIndex,CommonObserver.defaultType))
    }

    class NewsObserver(private val presenter: NewsPresenter, private val cateId: String, private val pageIndex: Int,type: Int):
            CommonObserver(type) {
        override fun onSuccess(retString: String) {
            doAsync {
                // A null gson or a null parse result makes the cast throw, which ends in the -404
                // failure below.
                val data = try {
                    GsonHolder.gson?.fromJson(retString, NewsRetBean::class.java) as NewsRetBean
                } catch (e: Exception) {
                    uiThread { presenter.view?.getNewsFail("-404", "json exception", pageIndex) }
                    return@doAsync
                }
                uiThread {
                    try {
                        // Only code 10000 counts as success; any other code is sent to getNewsFail
                        // as a string with the server message.
                        if (data.returnCode == 10000) {
                            presenter.view?.getNewsSuccess(data)
                            // An empty or null list is still reported as success but is not
                            // cached, so the previous cache stays.
                            if (data.newsList.isNullOrEmpty())
                                return@uiThread

                            /**
                             * 缓存新闻列表
                             */
                            AppPrefs.instance.setCachedCateData(retString, cateId)
                            /**
                             * 缓存广告列表
                             */
                            if (data.newsList.any { it.isInnerNewsAd() }) {
                                AppPrefs.instance.setCachedAdData(retString, cateId)
                            }
                            if(data.newsList.any { it.isInnerNewsAd() && it.positionType== TabNewsFragment.AD_TYPE_LIST }){
                                AppPrefs.instance.setCachedAdData(retString, cateId)
                            }

                        } else
                            presenter.view?.getNewsFail("" + data.returnCode, data.msg, pageIndex)

                    }catch (e:Exception){
                        // Anything thrown while notifying the view or caching is reported as this
                        // same failure.
                        presenter.view?.getNewsFail("-404","json exception",pageIndex)
                    }
                }
            }
        }

        override fun onError(status: String, msg: String) {
            presenter.view?.getNewsFail(status, msg, pageIndex)
        }
    }
}
