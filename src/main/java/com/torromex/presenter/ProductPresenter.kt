/*
 * Loads the product, banner, category, promotion and activity data for a home-style screen, and
 * reports results to the view, to listeners or to callbacks. Several loaders first read saved JSON
 * from AppPrefs and deliver it at once, then call ApiRepository with an observer. That observer
 * parses the response with Gson, delivers it and writes the new JSON back under the same key, so a
 * stale list can be shown before the fresh one arrives. The category and material observers read
 * response headers: a 304 keeps what is already shown, and each success also stores the ETag under
 * its own key. On error, those two observers post a delayed refresh event.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.HomeAct
import com.torromex.data.HomeFlashSaleData
import com.torromex.data.HomeNewExclusiveData
import com.torromex.data.MasterMaterials
import com.torromex.data.TbkForward
import com.torromex.data.ZTKForwardGroup
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.TBkTabBean
import com.torromex.net.CommonHeadersObserver
import com.torromex.net.CommonObserver
import com.torromex.presenter.contract.ProductContract
import com.torromex.logging.logd
import com.torromex.logging.logdd
import com.torromex.biz.ApiRepository
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.getUserInfo
import com.torromex.manager.AppPrefs
import com.torromex.net.GsonHolder
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.constant.ServerRetCode
import java.lang.reflect.Type
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import okhttp3.Headers
import org.json.JSONObject

/**
 * @Description: 商品类Presenter
 */
class ProductPresenter(private val mView: ProductContract.View? = null) : ProductContract.Presenter {

    /**
     * 获取商品
     * @param pid
     * @param page :页码
     * @param pageSize :页面条数
     * @param loadCache 是否优先加载之前的缓存
     * @param refresh 是否刷新
     */


    override fun getProductList(pid: String, type: Int,page: Int, loadCache: Boolean, refresh: Boolean) {

        // The TypeToken keeps the generic List<TbkForward> type so that Gson builds TbkForward
        // items instead of plain maps. The cache read and ProductListObserver use the same type.
        val listType = object : TypeToken<List<TbkForward>>() {}.type

        // reload data from cache
        if (loadCache) {
            // The cached list is read and parsed off the main thread and sent to getListCache only
            // if parsing gives a non-null list. Nothing orders this delivery against the network
            // result.
            doAsync {
                val json = AppPrefs.getCacheString(goodsDataCacheKey)
                val list = GsonHolder.gson?.fromJson<List<TbkForward>>(json, listType)
                if (list != null) {
                    mView?.getListCache(list)
                }
            }
        }

        // The current user's phone number is sent, or an empty string when there is no user.
        val user = getUserInfo()
        // Page size is always 30. The refresh flag becomes the observer's save flag, so only
        // refresh loads overwrite the goods cache; for example, page 2 with refresh false is shown
        // but leaves the cached list alone.
        ApiRepository().getUnionProduct(pid, user?.mobilePhone ?: "", type, page, 30,
                ProductListObserver(type = listType, save = refresh))

    }

    /**
     *  Banner数据返回
     */
    class BannerListObserver(private val context: AnkoAsyncContext<ProductPresenter>, private val cache: String, private val type: Type, private val callback: (List<BannerDataBean>?) -> Unit) : CommonObserver(CommonObserver.RTCODE_SUCC) {
        override fun onError(status: String, msg: String) {

        }

        override fun onSuccess(retString: String) {
            logd(this, "getBannerData", "getBannerList-->$retString")
            // Only the "data" array is compared and cached, turned back into a string so it can be
            // checked against the saved string.
            val data = JSONObject(retString).optJSONArray("data").toString()
            // If the cache is non-empty and equals the new array, nothing is parsed, delivered or
            // saved, because the cached copy was already shown. With an empty cache, the response
            // is always parsed, delivered and stored.
            if (!(cache.isNotEmpty() && data == cache)) {
                val list = GsonHolder.gson?.fromJson<List<BannerDataBean>>(data, type)
                // The AnkoAsyncContext comes from getBannerData's background block, so the
                // callback runs on the UI thread, and a null parse result arrives as an empty
                // list.
                context.uiThread {
                    if (list == null) {
                        callback(arrayListOf())
                    } else {
                        callback(list)
                    }
                }
                AppPrefs.putCache(data, adPictureCacheKey)
            }
        }

    }

    /**
     * 获取Banner数据
     * @param callback
     */
    override fun getBannerData(callback: (List<BannerDataBean>?) -> Unit) {

        // Both the cache read and the request start in the background. The block's context is
        // handed to the observer so it can later post to the UI thread.
        doAsync {
            val type = object : TypeToken<List<BannerDataBean>>() {}.type
            //从缓存读取
            val cache = AppPrefs.getCacheString(adPictureCacheKey)
            // When a cache exists, the callback can run twice: once with the cached banners, and
            // again only if the server returns a different array.
            if (cache.isNotEmpty()) {
                val list = GsonHolder.gson?.fromJson<List<BannerDataBean>>(cache, type)
                uiThread {
                    if (list == null) {
                        callback(arrayListOf())
                    } else {
                        callback(list)
                    }
                }

            }
            // The cache string is passed even when it is empty, and the observer uses it to skip a
            // duplicate delivery.
            ApiRepository().requestBannerList(BannerListObserver(this, cache, type, callback))

        }

    }


    /**
     * 获取ZTK转发组
     * @param callback
     */
    override fun getZtkForwardGroup(callback: (ZTKForwardGroup?) -> Unit) {
        // The callback gets null on a request error or on a parse exception.
        ApiRepository().requestZtkForwardGroup(ZtkForwardGroupObserver(callback = callback, dataType = CommonObserver.RTCODE_SUCC))
    }

    /**
     * 获取限时抢购数据
     * @param callback
     */
    override fun getFlashSaleData(callback: (HomeFlashSaleData?) -> Unit) {

        val user = getUserInfo()
        // The user's phone number is sent, or an empty string without a user, and the callback
        // receives the parsed data or null.
        ApiRepository().requestFlashSale(user?.mobilePhone ?: "", FlashSaleObserver(callback, CommonObserver.RTCODE_HALF_SUCC))
    }

    override fun getNewExclusiveData(callback: (HomeNewExclusiveData?) -> Unit) {


        // buildSignedRequest turns the endpoint into a triple, whose parts are passed to the
        // repository call in the order shown.
        val body = "https://app.shop.example/plus/activity/newComerActivities".buildSignedRequest()

        ApiRepository().postNewComerActivities(body.second, body.third, body.first,
                NewExclusiveObserver(callback, CommonObserver.RTCODE_HALF_SUCC))


    }


    /**
     * 上传点击量
     */
    override fun getProductSearch(itemId: String, source: String, type: Int) {
        // A type of 0 skips the click upload entirely, and any other value is sent.
        if (type == 0) {
            return
        }
        val param = JSONObject()

        // These three fields are signed into the request body.
        param.put("ItemId", itemId)
        param.put("Source", source)
        param.put("Type", type)



        val body = "https://app.shop.example/plus/UnionProduct/UploadProductClick".buildSignedRequest(param)

        ApiRepository().postProductClick(body.first, body.second, body.third,
                UploadClickObserver(dataType = CommonObserver.RTCODE_HALF_SUCC))

    }

    /**
     * 获取首页活动
     * @param callback
     */
    override fun getHomeAct(callback: (HomeAct?) -> Unit) {

        val user = getUserInfo()
        // relationId is sent as a string, and becomes "0" when there is no user or no id.
        ApiRepository().requestHomeActs(user?.mobilePhone ?: "", "${user?.relationId ?: 0L}", HomeActObserver(callback, CommonObserver.RTCODE_HALF_SUCC))
    }

    /**
     * 获取类目
     * @param listener
     */
    override fun getHomeCategories(listener: ProductContract.HomeCategoriesListener) {
        val type = object : TypeToken<List<TBkTabBean>>() {}.type
        val cache: String = AppPrefs.getCacheString(categoriesCacheKey)

        if (cache.isNotEmpty()) {
            // A cache that parses to null makes the method return here, so no network request is
            // made in that case.
            val list: List<TBkTabBean> = GsonHolder.gson?.fromJson<List<TBkTabBean>>(cache, type) ?: return
            // The list is sorted in ascending order by sort; for example, sort values 3, 1, 2 are
            // delivered as 1, 2, 3. sortedWith is stable, so equal values keep their cached order.
            listener.onCategoriesSuccess(list.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.sort, o2.sort) }))
        }
        // The cache string goes along so that onError can tell the listener whether anything has
        // already been shown.
        ApiRepository().getHomeCategories(HomeCategoriesObserver(listener = listener, type = type, cache = cache))
    }

    /**
     * 获取淘宝客推广信息
     * @param listener
     */
    override fun getTbkMasterMaterials(listener: ProductContract.MasterMaterialsListener) {
        val type = object : TypeToken<List<MasterMaterials>>() {}.type
        val cacheJson = AppPrefs.getCacheString(masterMaterialsCacheKey)
        if (cacheJson.isNotEmpty()) {
            // The cache is parsed and sorted on a background thread, and the listener is called
            // from that thread with a mutable copy.
            doAsync {
                val list: List<MasterMaterials>? = GsonHolder.gson?.fromJson<List<MasterMaterials>>(cacheJson, type)
                if (list != null) {
                    val data: List<MasterMaterials> = list.sortedWith(kotlin.Comparator { left, right ->
                        compareValues(left.sort, right.sort)
                    })
                    listener.getTbkMasterMaterialsSuccess(data.toMutableList())
                }
            }
        }
        ApiRepository().requestMasterMaterials(MasterMaterialsObserver(type = type, listener = listener))
    }

    /**
     * 淘宝客tab数据
     */
    inner class HomeCategoriesObserver(private val type: Type, private val listener: ProductContract.HomeCategoriesListener, private val cache: String) : CommonHeadersObserver() {

        override fun onSuccess(retString: String, headers: Headers, code: Int) {
            logd(this, "getHomeCategories", retString)
            // A 304 response means the categories are unchanged, so the cached list already
            // delivered stays on screen and the cache is not rewritten.
            if (code == 304) {
                return
            }

            doAsync {
            val data = JSONObject(retString).optString("data")
            val list: List<TBkTabBean>? = GsonHolder.gson?.fromJson<List<TBkTabBean>>(data, type)
            if (list != null) {
                //存储缓存
                headers.get("ETag")?.apply { AppPrefs.putETag(this, categoriesKey) }
                val newList: List<TBkTabBean> = list.sortedWith(Comparator { o1, o2 ->
                    compareValues(o1.sort, o2.sort)
                })
                // The sorted list is delivered before the raw "data" string is saved, so the cache
                // keeps the server order and every read sorts again.
                listener.onCategoriesSuccess(newList)
                AppPrefs.putCache(data, categoriesCacheKey)

            }

            }
        }

        override fun onError(status: String, msg: String) {
            logd(this, "getHomeCategories", status)
            logd(this, "getHomeCategories", msg)
            // The listener is told true only when there was no cached list, meaning nothing is on
            // screen yet.
            listener.onCategoriesLoading(cache.isEmpty())
            //延时刷新
            delayedRefresh()
        }


    }

    /**
     * 淘宝客推广信息
     */
    inner class MasterMaterialsObserver(private val type: Type, private val listener: ProductContract.MasterMaterialsListener) : CommonHeadersObserver() {


        override fun onSuccess(retString: String, headers: Headers, code: Int) {
            doAsync {
                logd(this, "getTbkMasterMaterials", retString)
                // A 304 skips all processing, and the previously delivered cached materials remain
                // in place.
                if (code != 304) {
                    val json = JSONObject(retString)
                    val data = json.optString("data")
                    val list: List<MasterMaterials>? = GsonHolder.gson?.fromJson<List<MasterMaterials>>(data, type)
                    if (list != null) {
                        // An empty list is neither delivered nor cached, and its ETag is not
                        // stored, so an earlier non-empty cache survives.
                        if (list.isEmpty()) {
                            return@doAsync
                        }
                        //存储缓存
                        headers.get("ETag")?.apply { AppPrefs.putETag(this, masterMaterialsKey) }
                        val newList: List<MasterMaterials> = list.sortedWith(kotlin.Comparator { left, right ->
                            compareValues(left.sort, right.sort)
                        })
                        listener.getTbkMasterMaterialsSuccess(newList.toMutableList())
                        AppPrefs.putCache(data, masterMaterialsCacheKey)
                    }
                }

            }
        }

        /**
         * An error only schedules the delayed refresh, and the listener is not told.
         */
        override fun onError(status: String, msg: String) {
            //延时刷新
            delayedRefresh()
        }


    }

    /**
     * @param type 列表类型
     * @param save 是否缓存数据
     */
    inner class ProductListObserver(private val type: Type, private val save: Boolean) : CommonHeadersObserver() {

        override fun onSuccess(retString: String, headers: Headers, retCode: Int) {

            doAsync {
                logd(this, retString)
                // optString returns an empty string for a missing key, which the empty check below
                // handles.
                val data: String? = JSONObject(retString).optString("data")
                val code = JSONObject(retString).optString("code")
                // The server's empty code is reported to the view as a failure with that code,
                // before the data is looked at.
                if ((code ?: "") == ServerRetCode.RTCODE_EMPTY) {
                    mView?.getListFail("", ServerRetCode.RTCODE_EMPTY)
                    return@doAsync
                }

                // Missing or empty data gives the view an empty list, not a failure.
                if (data.isNullOrEmpty()) {
                    mView?.getListSuccess(ArrayList())
                    return@doAsync
                }
                val list: List<TbkForward>? = GsonHolder.gson?.fromJson<List<TbkForward>>(data, this@ProductListObserver.type)
                if (list != null) {
                    mView?.getListSuccess(list)
                    // Only refresh loads replace the goods cache that the next loadCache read
                    // uses.
                    if (save) {
                        AppPrefs.putCache(data, goodsDataCacheKey)
                    }
                }

            }

        }

        /**
         * The status and message are passed on in swapped order, message first, as getListFail
         * takes them.
         */
        override fun onError(status: String, msg: String) {
            mView?.getListFail(msg, status)
        }

    }

    class FlashSaleObserver(private val callback: (HomeFlashSaleData?) -> Unit, dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            // The whole response string, not just its "data" field, is parsed into
            // HomeFlashSaleData. A null result is passed on as it is.
            val data = GsonHolder.gson?.fromJson<HomeFlashSaleData>(retString, object : TypeToken<HomeFlashSaleData>() {}.type)
            callback(data)
        }

        override fun onError(status: String, msg: String) {
            callback(null)
        }

    }

    class NewExclusiveObserver(private val callback: (HomeNewExclusiveData?) -> Unit, dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            logdd(this, "ProductPresenter", "getNewExclusiveData-->$retString")
            // The whole response is parsed into HomeNewExclusiveData, and null is passed on if
            // Gson is unavailable.
            val data:HomeNewExclusiveData ?= GsonHolder.gson?.fromJson(retString, HomeNewExclusiveData::class.java)
            logdd(this, "ProductPresenter", "getNewExclusiveData-->$data")
            callback(data)
        }


        /**
         * On error it only logs, and the callback is not invoked.
         */
        override fun onError(status: String, msg: String) {
            logdd(this, "ProductPresenter", "getNewExclusiveData err-->$msg====$status")
        }

    }

    class HomeActObserver(private val callback: (HomeAct?) -> Unit, dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            // The whole response is parsed into HomeAct, and on error the callback gets null.
            val data = GsonHolder.gson?.fromJson(retString, HomeAct::class.java)
            callback(data)
        }

        override fun onError(status: String, msg: String) {
            logdd(this, "ProductPresenter", "getHomeActs-->onError==$status===$msg")
            callback(null)
        }

    }

    /**
     * The click upload needs no result, so both outcomes are only logged.
     */
    class UploadClickObserver(dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            logdd(this, "ProductPresenter", "uploadGoods-->onSuccess")
        }

        override fun onError(status: String, msg: String) {
            logdd(this, "ProductPresenter", "uploadGoods-->onError==$status===$msg")
        }

    }

    class ZtkForwardGroupObserver(private val callback: (ZTKForwardGroup?) -> Unit, dataType: Int) : CommonObserver(dataType) {
        override fun onSuccess(retString: String) {
            logd(this, "getZTKForwardGroup", "getBannerList-->$retString")
            try {
                val data = JSONObject(retString)
                val code = data.optString("code")
                // Only the code "10000" delivers a group. Other codes leave the callback uncalled,
                // while bad JSON or a missing "data" object throws and goes to the catch.
                if (code != null && code == "10000") {
                    val dataObj = data.optJSONObject("data")
                    val group = GsonHolder.gson?.fromJson(dataObj.toString(), ZTKForwardGroup::class.java)
                    callback(group)
                }
            } catch (e: Exception) {
                callback(null)
                logd(this, "getZTKForwardGroup", "e-->${e.message}")
            }
        }

        override fun onError(status: String, msg: String) {
            callback(null)
        }

    }

    /**
     * Keys ending in CacheKey hold cached response JSON, and the two without that ending hold the
     * ETags for categories and master materials.
     */
    companion object {

        val adPictureCacheKey = "key_adpicture_cache"
        val categoriesCacheKey = "key_categories_cache"
        val masterMaterialsCacheKey = "key_mastermaterials_cache"
        val goodsDataCacheKey = "key_goodsdatas_cache"
        val categoriesKey = "key_categories"
        val masterMaterialsKey = "key_mastermaterials"
    }


    /**
     * Posts a DetailRefreshEvent through RxBus after 150 milliseconds. The category and
     * master-material observers call it when a request fails.
     */
    private fun delayedRefresh() {
        RxBus.postDelayed(DetailRefreshEvent(), 150L)
    }

}
