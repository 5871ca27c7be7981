/*
 * Requests the banner list and, on success, parses and stores it on a background thread, then
 * hands the decoded items to the view. BannerObserver's onSuccess decodes the response into a
 * BannerBean, replaces every stored banner row with it, and decodes the bean's data field again
 * into a list of BannerDataBean for showBanners. Empty data, parse or database errors, and network
 * errors all reach showBannerFail. View calls made from the success path run on the doAsync
 * thread.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.BannerBean
import com.torromex.db.bean.BannerDataBean
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.ScrollBannerContract
import net.wtking.db.dao.DaoUtils
import org.jetbrains.anko.doAsync

/**
 *  轮播图列表加载
 */
class ScrollBannerPresenter(private val view: ScrollBannerContract.View) : ScrollBannerContract.Presenter {

    override fun loadBanners() {
        ApiRepository().requestBannerList(BannerObserver())
    }

    internal inner class BannerObserver : CommonObserver(CommonObserver.bannerRequestType()) {
        override fun onSuccess(retString: String) {
            try {
                // Anko's doAsync runs this block off the calling thread, so the view methods
                // inside it are called from a background thread too.
                doAsync() {
                    try {
                    val session = DatabaseManager.getSession()
                    val result = GsonHolder.getGson()?.fromJson(retString, BannerBean::class.java) as BannerBean
                    val currentData = result.data
                    // Null or empty data returns before the database is touched, so the banners
                    // already stored remain.
                    if (currentData.isNullOrEmpty()) {
                        view.showBannerFail("", "没有轮播图数据")
                        return@doAsync
                    }
                    // If no session exists, the !! throws and the inner catch reports the message
                    // to the view.
                    val bannerBeanList = session!!.bannerBeanDao.loadAll()
                    if (bannerBeanList.size > 0) {
                        //清空之前的保留的数据
                        session.bannerBeanDao.deleteAll()
                    }
                    //将当前结果保存
                    DaoUtils.save(session.bannerBeanDao, result)
                    // The stored data value is decoded a second time, into the item list the view
                    // shows.
                    val type = object : TypeToken<List<BannerDataBean>>() {}.type
                    val newList = GsonHolder.getGson()?.fromJson<List<BannerDataBean>>(result.data, type)
                    if (newList != null) {
                        view.showBanners(newList)
                    }
                    } catch (e: Exception) {
                        LogUtils.logDebug(this, "getBannerData", "error-->" + e.message)
                        view.showBannerFail("", e.message ?: "")
                    }
                }
            } catch (e: Exception) {
                LogUtils.logDebug(this, "getBannerData", "error-->" + e.message)
            }
            // This log runs right after the work is scheduled, possibly before it finishes.
            LogUtils.logInfo(this, "ScrollBannerPresenter", "getBannerList-->" + retString)
        }

        override fun onError(status: String, msg: String) {
            LogUtils.logInfo(this, "ScrollBannerPresenter", "getBannerList faile-->$status===$msg")
            view.showBannerFail(status, msg)
        }
    }


}
