/*
 * A singleton that backs the home video feed. It builds signed DouHuo requests and returns the
 * parsed result to a DataCbk through DataCbkObserver. It keeps an in-memory map from page number
 * to TbkForward lists; when that map is empty, a cached preference string is reloaded into page 1.
 * It also holds a shared list that callers grow at the head or tail and compare against. Collected
 * videos are kept in a local database, converted between TbkForward and VideoCollectBean in both
 * directions.
 */
package com.torromex.manager

import com.torromex.ext.getUserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.parseIntSafe
import com.torromex.biz.ApiRepository
import com.torromex.data.DouHuo
import com.torromex.data.DouHuoData
import com.torromex.data.TbkForward
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.VideoCollectBean
import com.torromex.db.dao.VideoCollectBeanDao
import com.torromex.logging.LogUtils
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import net.wtking.base.dao.DaoUtils
import org.json.JSONObject

object HomeVideoDataManager {
    interface DataCbk {
        fun onData(data: DouHuoData)
        fun onError(status: String, msg: String)
    }

    var currentPage = 0
    /**
     * The getter is renamed to lastDateValue so it does not clash on the JVM with the explicit
     * getLastDate() below, which has the same signature.
     */
    @get:JvmName("lastDateValue")
    var lastDate = 0L

    fun getLastDate() = lastDate
    var douHuoClass = DouHuo::class.java
    /**
     * Maps a page number to that page's items; filled by putPage and by the cache reload in
     * getPagesFrom and findPageOf.
     */
    private val pages = HashMap<Int, List<TbkForward>>()

    private fun putPage(page: Int, list: List<TbkForward>) {
        pages[page] = list
    }

    private fun clearPages() {
        pages.clear()
    }

    /**
     * Returns the itemId of the last item on the given page as a string, or "-1" if the page is
     * absent. If the page is present but empty, it uses the last item of the highest-numbered
     * non-empty page. For example, {1:[a,b], 2:[]} with page 2 gives b's itemId. If no page is
     * non-empty, null.toString() yields "null" rather than "-1".
     */
    @Deprecated("废弃")
    private fun getLastEndKey(page: Int): String {
        var lastEndKey = "-1"
        if (pages[page] != null) {
            if (pages[page]?.size!! > 0) {
                lastEndKey = pages[page]?.lastOrNull()?.itemId.toString()
            } else {
                val pagesNonEmpty = pages.filter { it.value.isNotEmpty() }

                val pagesNonEmptyEntry = if (pagesNonEmpty.isNotEmpty()) {
                    // The fold keeps whichever entry has the larger key, so it ends on the highest
                    // page number.
                    pagesNonEmpty.entries.fold(pagesNonEmpty.entries.first()) { max, entry ->
                        if (max.key < entry.key) entry else max
                    }
                } else {
                    null
                }
                lastEndKey = pagesNonEmptyEntry?.value?.lastOrNull()?.itemId.toString()
            }
        }
        LogUtils.debug(this, "HomeVideoDataManager", "last endkey:$lastEndKey")
        return lastEndKey
    }

    fun requestDouHuos(data: TbkForward?, cTime: Long, page: Int, cbk: DataCbk) {
        // The key is a sign and an id: page -1 with data id 42 gives "-42", and page 2 with null
        // data gives "+0".
        var key = if (page < 0) "-" else "+"
        key += data?.id ?: "0"
        // The catch branch yields Unit, so date is typed Any; JSONObject.put(String, Any) accepts
        // it.
        val date = try {
            data?.publishTime ?: "0"
        } catch (e: Exception) {
        }
        val jsonObject = JSONObject().put(
            "Key", key
        ).put(
            "LastDate", cTime
        ).put(
            "PublicDateOfKey", date
        )
        // The three parts of the signed result are passed in order to postDouHuos.
        val req = "https://api.service.example/plus/Commodity/DouHuos".buildSignedRequest(jsonObject)
        ApiRepository().postDouHuos(req.first, req.second, req.third, DataCbkObserver(cbk, CommonObserver.defaultType()))
    }

    @Deprecated("废弃")
    fun loadPage(page: Int, cbk: DataCbk) {
    }

    @Deprecated("废弃")
    fun getPagesFrom(data: TbkForward): Map<Int, List<TbkForward>>? {
        if (pages.isEmpty()) {
            val s = AppPrefs.getLabelValue("KEY_DYPROJECT_CACHE1024")
            if (s.isNullOrEmpty()) return null
            GsonHolder.gson?.fromJson<List<TbkForward>>(
                s, CachedForwardListTypeToken().type
            )?.let { pages[1] = it }
        }
        val page = pages.entries.firstNotNullOfOrNull { (k, v) ->
            if (v.contains(data)) {
                k
            } else {
                null
            }
        } ?: -1
        if (page == -1) return null
        if (pages[page] == null) return null
        return mutableMapOf(page to pages[page]!!.subList(pages[page]!!.indexOf(data), pages[page]!!.lastIndex + 1))
    }

    @Deprecated("废弃")
    fun findPageOf(data: TbkForward): Int {
        if (pages.isEmpty()) {
            val s = AppPrefs.getLabelValue("KEY_DYPROJECT_CACHE1024")
            if (s.isNullOrEmpty()) return -1
            GsonHolder.gson?.fromJson<List<TbkForward>>(
                s, ForwardListTypeToken().type
            )?.let { pages[1] = it }
        }
        val page = pages.entries.firstNotNullOfOrNull { (k, v) ->
            if (v.contains(data)) {
                k
            } else {
                null
            }
        } ?: -1
        LogUtils.debug(this, "HomeVideoDataManager", "getCurrentDataLoactionPage:${data.shortTitle}===page:$page")
        return page
    }

    private fun checkPreviousPage(page: Int, cbk: DataCbk) {
        // Page 1 has no previous page, so "" is used; otherwise it returns early when the previous
        // page is not stored ("-1").
        val prevkey = if (page == 1) "" else getLastEndKey(page - 1)
        if (prevkey == "-1") {
            return
        }
        getUserInfo()?.mobilePhone
    }

    /**
     * Returns douhuos as given.
     */
    fun toForwardList(douhuos: List<TbkForward>): List<TbkForward> {
        val forwards = ArrayList<TbkForward>()
        return douhuos
    }

    /**
     * Builds one TbkForward per collected row, keeping row order. Each item is added before its
     * fields are set, but it is the same object, so it ends up fully filled.
     */
    fun toTbkForwards(mCollect: List<VideoCollectBean>): List<TbkForward> {
        val forwards = ArrayList<TbkForward>()
        mCollect.forEach { douhuo ->
            val tbkApi: TbkForward = TbkForward()
            tbkApi.clickUrl = douhuo.ProductUrl.toString()
            tbkApi.itemUrl = douhuo.productUrl
            tbkApi.payPrice = douhuo.PayPrice.toString()
            forwards.add(tbkApi)
            try {
                // A null ProductId gives 0. A ProductId that is not numeric throws, leaving id at
                // the TbkForward default while the remaining fields are still set.
                tbkApi.id = douhuo.ProductId?.toLong() ?: 0L
            } catch (e: Exception) {
            }
            tbkApi.userCommission = douhuo.UserCommission.toString()
            tbkApi.couponStartTime = douhuo.CouponStartTime
            tbkApi.couponEndTime = douhuo.CouponEndTime
            tbkApi.freeBuy = false
            tbkApi.source = douhuo.ProductSource
            tbkApi.zkFinalPrice = douhuo.ZkFinalPrice.toString()
            tbkApi.whiteImage = douhuo.ProductImg.toString()
            tbkApi.shortTitle = douhuo.Title.toString()
            tbkApi.zhiboUrl = douhuo.VideoUrl
            tbkApi.volume = (douhuo.PraiseCount ?: 0).toString()
            tbkApi.couponAmount = douhuo.CouponFee
            tbkApi.zhiboPic = douhuo.VideoCover
            tbkApi.zhiboPicWidth = douhuo.ImgWidth
            tbkApi.zhiboPicHeight = douhuo.ImgHeight
        }
        return forwards
    }

    /**
     * Concatenates the lists of every page numbered at or below location, in the iteration order
     * of pages. pages is a HashMap, so that order is not guaranteed to follow page number. Returns
     * an empty list when nothing matches.
     */
    fun getPagesBefore(location: Int): List<TbkForward> {
        var list = listOf<TbkForward>()
        if (pages.isEmpty()) return mutableListOf()
        val pagesBefore = pages.filter { it.key <= location }
        if (pagesBefore.isEmpty()) return mutableListOf()
        pagesBefore.forEach {
            LogUtils.debug(
                this, "HomeVideoDataManager",
                "getBeforeCurrentPageLocalList:\npage${it.key}===${it.value} "
            )
        }
        pagesBefore.values.forEach {
            list = list.plus(it)
        }
        return toForwardList(list)
    }

    /**
     * Returns collected items newest first, ordered by AddTime descending. The cast holds because
     * toTbkForwards returns an ArrayList. Yields an empty list when there is no session or no
     * rows.
     */
    fun getCollectList(): MutableList<TbkForward> {
        var forwards = mutableListOf<TbkForward>()
        val daoSession = DatabaseManager.session
        val mCollect = daoSession?.videoCollectBeanDao?.let {
            DaoUtils.query(it)
        }?.orderDesc(VideoCollectBeanDao.Properties.AddTime)?.build()?.list()
        if (mCollect != null && mCollect.isNotEmpty()) {
            forwards = toTbkForwards(mCollect) as MutableList<TbkForward>
        }
        return forwards
    }

    fun updateCollect(
        data: TbkForward,
        isAdd: Boolean = true,
    ) {
        val videoCollectBean = toCollectBean(data)
        val daoSession = DatabaseManager.session
        // Adding saves the converted bean. Removing deletes every row whose ProductId equals
        // data.id or whose ProductUrl equals data.itemUrl.
        if (isAdd) {
            daoSession?.videoCollectBeanDao?.let {
                DaoUtils.save(it, videoCollectBean)
            }
        } else {
            daoSession?.videoCollectBeanDao?.queryBuilder()
                ?.whereOr(
                    VideoCollectBeanDao.Properties.ProductId.eq(
                        data.id
                    ),
                    VideoCollectBeanDao.Properties.ProductUrl.eq(
                        data.itemUrl
                    )
                )?.buildDelete()?.executeDeleteWithoutDetachingEntities()
        }
    }

    /**
     * Loads all rows and matches on URL or on the id as a string. Returns false when there is no
     * session or the table is empty.
     */
    fun isCollected(data: TbkForward): Boolean {
        val daoSession = DatabaseManager.session
        val mCollect = daoSession?.videoCollectBeanDao?.let {
            DaoUtils.loadAll(it)
        }
        if (mCollect != null && mCollect.isNotEmpty()) {
            val firstOrNull = mCollect.filter {
                it.productUrl == data.itemUrl || it.productId == data.id.toString()
            }.firstOrNull()
            return firstOrNull != null
        }
        return false
    }

    private fun toCollectBean(forward: TbkForward): VideoCollectBean {
        val videoCollectBean = VideoCollectBean()
        try {
            // Items with id 0 are keyed by itemUrl, so they still match on ProductId or ProductUrl
            // when removed or checked.
            videoCollectBean.productId = if (forward.id == 0L) forward.itemUrl else forward.id.toString()
            videoCollectBean.productUrl = forward.itemUrl
            videoCollectBean.payPrice = forward.payPrice
            videoCollectBean.userCommission = forward.userCommission
            videoCollectBean.couponStartTime = forward.couponStartTime
            videoCollectBean.couponEndTime = forward.couponEndTime
            videoCollectBean.productSource = forward.source
            videoCollectBean.zkFinalPrice = forward.zkFinalPrice
            videoCollectBean.productImg = forward.whiteImage
            videoCollectBean.title = forward.shortTitle
            videoCollectBean.videoUrl = forward.extendInfo?.douHuoExtendBo?.douHuoVideoUrl
            videoCollectBean.praiseCount = forward.volume.parseIntSafe()
            videoCollectBean.couponFee = forward.couponAmount
            videoCollectBean.videoCover = forward.extendInfo?.douHuoExtendBo?.douHuoVideoCover
            videoCollectBean.imgWidth = forward.zhiboPicWidth
            videoCollectBean.imgHeight = forward.zhiboPicHeight
            videoCollectBean.source = forward.source
            // addTime is what getCollectList sorts on.
            videoCollectBean.addTime = System.currentTimeMillis()
        } catch (e: Exception) {
        }
        return videoCollectBean
    }

    fun addToHead(datas: List<TbkForward>) {
        // Inserts datas before the existing items, keeping datas' own order.
        sharedList.addAll(0, datas)
        LogUtils.debug(this, "HomeVideoDataManager", "公共list add head-》${sharedList.size}")
    }

    fun addToTail(datas: List<TbkForward>) {
        sharedList.addAll(datas)
        LogUtils.debug(this, "HomeVideoDataManager", "公共list add foot-》${sharedList.size}")
    }

    fun clearSharedList() {
        sharedList.clear()
        LogUtils.debug(this, "HomeVideoDataManager", "公共list clear-》${sharedList.size}")
    }

    fun getNewItems(data: List<TbkForward>): List<TbkForward> {
        LogUtils.debug(this, "HomeVideoDataManager", "获取到新增数据-》${sharedList.minus(data)}")
        // Returns the items of sharedList that equal none of data. minus drops every occurrence,
        // so shared [a,b,a,c] minus [a] gives [b,c].
        return sharedList.minus(data)
    }
    /**
     * Changed only by addToHead, addToTail and clearSharedList; it is initialized with the object,
     * before any of those can run.
     */
    private val sharedList = mutableListOf<TbkForward>()
}
