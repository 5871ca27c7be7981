/*
 * Holds process-wide settings for the goods detail page and keeps a browsing history of goods in
 * the local database. The settings are plain fields set from outside. Several are exposed to Java
 * through explicit getters and setters, and their generated accessors are renamed so the
 * signatures do not clash. saveHistory trims the oldest row before writing a new one. loadHistory
 * can first remove the record matching a forward target, then returns the newest ten rows. Both
 * catch and log any exception.
 */
package com.torromex.manager

import com.torromex.logging.LogUtils
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.GoodsHistoryBean
import com.torromex.db.dao.GoodsHistoryBeanDao
import com.torromex.ui.goodsdetail.Platform.CommisionType
import net.wtking.dao.ext.dbDelete
import net.wtking.dao.ext.dbQueryBuilder
import net.wtking.dao.ext.dbSaveOrUpdate

object GoodsDetailManager {

    /**
     * The setter is renamed for the JVM so that the explicit setBcDetailEnabled below does not
     * clash with the generated one.
     */
    @set:JvmName("bcDetailEnabledValue")
    var bcDetailEnabled = false

    fun setBcDetailEnabled(value: Boolean) {
        bcDetailEnabled = value
    }

    /**
     * Compared with CommisionType.type in getCommisionType; it stays 0 until setCommisionType is
     * called.
     */
    private var commisionType: Int = 0

    private val logTag = "GoodsDetailManager"

    private val historyLimit = 10

    @get:JvmName("detailPageShowTypeValue")
    @set:JvmName("detailPageShowTypeValue")
    var detailPageShowType: DetailPageShowType = DetailPageShowType.TB

    fun getDetailPageShowType(): DetailPageShowType = detailPageShowType
    fun setDetailPageShowType(value: DetailPageShowType) {
        detailPageShowType = value
    }

    @get:JvmName("canShowBcDetailGoodsTypesValue")
    var canShowBcDetailGoodsTypes: ArrayList<Int> = arrayListOf()
        private set

    fun getCanShowBcDetailGoodsTypes(): ArrayList<Int> = canShowBcDetailGoodsTypes

    /**
     * Parses a pipe-separated list of integers, so "1|3|5" becomes [1, 3, 5]. If any piece is not
     * a number, including an empty input, the parse throws, the error is logged and the previous
     * list is kept.
     */
    fun setCanShowBcDetailGoodsType(string: String) {
        val list = string.split("|")
        try {
            if (list.isNotEmpty()) {
                canShowBcDetailGoodsTypes = list.map { it.toInt() } as ArrayList<Int>
            }
        } catch (e: Exception) {
            LogUtils.log(this, logTag, "setCanShowBcDetailGoodsType->${e}")
        }
    }

    fun getCommisionType(): CommisionType {
        // Returns the first constant whose type equals the stored code. If none matches, first
        // throws NoSuchElementException, which is not caught here.
        return CommisionType.values().first { it.type == commisionType }
    }

    fun setCommisionType(b: Int) {
        commisionType = b
    }

    fun saveHistory(data: GoodsHistoryBean) {
        try {
            DatabaseManager.session?.apply {
                goodsHistoryBeanDao?.let {
                    //获取历史纪录
                    val historyDatas = it.dbQueryBuilder()
                        .orderDesc(GoodsHistoryBeanDao.Properties.AddTime)
                        .build()
                        .list()
                    LogUtils.log(this, logTag, "saveHistory historyNum:${historyDatas.size}")
                    // Rows are read newest first, so last() is the oldest one. Only that single
                    // row is removed, and only when more than historyLimit rows already exist.
                    // With 11 stored rows, the oldest is deleted before the new one is written.
                    if (historyDatas.size > historyLimit) {
                        it.delete(historyDatas.last())
                        LogUtils.log(this, logTag, "saveHistory delete:${historyDatas.last()?.shortTitle}")
                    }

                    it.dbSaveOrUpdate(data)
                    LogUtils.log(this, logTag, "saveHistory dbSaveOrUpdate:${data.shortTitle}")
                }
            }
        } catch (e: Exception) {
            LogUtils.log(this, logTag, "saveHistory filed:${e}")
        }
    }

    fun loadHistory(forward: TbkForward? = null): List<GoodsHistoryBean> {
        var list: List<GoodsHistoryBean> = ArrayList()
        try {
            // With no session or DAO, the empty list built above is returned.
            DatabaseManager.session?.goodsHistoryBeanDao?.apply {
                if (forward != null) {
                    // Removes the stored record for the goods being opened. PDD records are
                    // matched by goodsSign and all others by itemId, and only the first match is
                    // deleted.
                    val firstOrNull = loadAll().firstOrNull {
                        if (it.source == Platform.PLATFORM_PDD.cName) {
                            it.goodsSign == forward.goodsSign
                        } else
                            it.itemId == forward.itemId
                    }
                    if (firstOrNull != null) {
                        dbDelete(firstOrNull)
                    }
                }

                // Returns the newest ten rows by AddTime. If an exception is thrown earlier, the
                // list stays empty.
                list = dbQueryBuilder()
                    .orderDesc(GoodsHistoryBeanDao.Properties.AddTime)
                    .limit(10)
                    .build()
                    .list()
            }
            LogUtils.log(
                this,
                logTag,
                "getHistoryLocalData size:${list.size}"
            )
        } catch (e: Exception) {
            LogUtils.log(
                this,
                logTag,
                "getHistoryLocalData filed:${e}"
            )
        }

        return list
    }

}
