/*
 * Sends signed JSON requests to the flash-sale endpoints through ApiRepository and passes each
 * result to the view, cast to GoodsView or TabView at delivery. If the view is null or not of the
 * needed type, the result is dropped and only the optional callback parameter hears of it. List
 * responses are parsed by Gson using the TypeToken subclasses in this package. pageSize is the
 * only mutable state and is read when loadTabs builds its request. A separate helper removes
 * flash-sale calendar events whose start time is more than a day past.
 */
package com.torromex.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.torromex.biz.ApiRepository
import com.torromex.data.FlashSaleTab
import com.torromex.data.TbkForward
import com.torromex.ext.getUserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.manager.CalendarManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.FlashSaleContract
import com.calsavik.base.util.TimeManager
import com.calsavik.base.util.TimeUtils
import org.json.JSONObject
import java.lang.reflect.Type

class FlashSalePresenter(private val mView: FlashSaleContract.View?) : FlashSaleContract.Presenter {
    /**
     * With no view, every view call below is a no-op, but the callback parameters of
     * subscribeFlashSaleGoods and queryRepertory still fire.
     */
    constructor(): this(null)

    val forwardListType: Type = ForwardListTypeToken().type
    /**
     * 页面大小
     */
    var pageSize = 20

    /**
     * currentPage is sent as PageIndex, and pageSize is read at call time, so a change to it
     * applies to the next request.
     */
    override fun loadTabs(subTitle: String, timeRange: String, currentPage: Int) {
        val paramJson = JSONObject().apply {
            put("PageIndex", currentPage)
            put("PageSize", pageSize)
            put("Sort", "")
            put("SubTitle", subTitle)
            put("TimeRange", timeRange)
        }
        // The signed request is split into body, url and headers, and the repository call below
        // takes them in that order.
        val (body, url, headers) = "https://api.shop.example/plus/spikeInTime/SpikeInTimeCommodityList".buildSignedRequest(paramJson)
        ApiRepository().getSpikeInTimeCommodityList(body, url, headers, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                (mView as? FlashSaleContract.GoodsView)?.getDatasFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                val datas: List<TbkForward>? = GsonHolder.getGson()?.fromJson(retString, ForwardListResponseToken().type)
                // A null parse result, from a missing Gson instance or a literal null body, is
                // delivered as an empty success list rather than as a failure.
                if (datas == null) {
                    (mView as? FlashSaleContract.GoodsView)?.getDatasSuc(arrayListOf())
                } else {
                    (mView as? FlashSaleContract.GoodsView)?.getDatasSuc(datas)
                }
            }

        })
    }

    override fun release() {
        // This request takes no parameters and asks for the tab list.
        val (body, url, headers) = "https://api.shop.example/plus/spikeInTime/SpikeInTimeTab".buildSignedRequest()
        ApiRepository().getSpikeInTimeTab(body, url, headers, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                (mView as? FlashSaleContract.TabView)?.showFail(status, msg)
            }

            override fun onSuccess(retString: String) {

                val list: List<FlashSaleTab>? = GsonHolder.getGson()?.fromJson(retString, FlashSaleTabListToken().type)
                // When parsing yields null, neither showTabs nor showFail is called, so the view
                // gets no callback at all.
                list?.let {
                    (mView as? FlashSaleContract.TabView)?.showTabs(it)
                }
            }

        })
    }

    override fun subscribeFlashSaleGoods(
        tbkForward: TbkForward,timePoint: String, itemId: String, reserveOpera: Int,
        callBack: FlashSaleContract.SubscribeGoodsCbk?
    ) {
        // Without user info an empty phone number is sent, and the request still goes out.
        val mobilePhone = getUserInfo()?.mobilePhone ?: ""
        val paramJson = JSONObject().apply {
            put("ItemId", itemId)
            put("TimePoint", timePoint)
            put("MobilePhone", mobilePhone)
            put("ReserveOpera", reserveOpera)
        }
        val (body, url, headers) = "https://api.shop.example/plus/spikeInTime/CommodityReserve".buildSignedRequest(paramJson)
        ApiRepository().reserveCommodity(body, url, headers, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                (mView as? FlashSaleContract.GoodsView)?.subscribeFail(tbkForward, status, msg)
                // The view is told first, then the callback receives false, or true on success
                // below.
                callBack?.onSubscribed(false)
            }

            override fun onSuccess(retString: String) {
                (mView as? FlashSaleContract.GoodsView)?.subscribeSuc(tbkForward)
                callBack?.onSubscribed(true)
            }

        })
    }

    override fun queryRepertory(
        tbkForward: TbkForward,
        callback: FlashSaleContract.QueryRepertoryCbk?
    ) {
        val paramJson = JSONObject().apply {
            put("ItemId", tbkForward.itemId)
        }
        val (body, url, headers) = "https://api.shop.example/plus/spikeInTime/queryStock".buildSignedRequest(paramJson)
        ApiRepository().queryStock(body, url, headers, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                callback?.onFail(status, msg)
            }

            override fun onSuccess(retString: String) {
                // A malformed body makes the JSONObject constructor throw, and it is not caught
                // here.
                val jsonObject = JSONObject(retString)
                // optInt returns 0 for a missing or non-numeric key, so an absent LeftStoke reads
                // as zero stock.
                val stock = jsonObject.optInt("LeftStoke")
                val status = jsonObject.optInt("RushedStatus")
                (mView as? FlashSaleContract.GoodsView)?.queryRepertorySuc(stock, status, tbkForward)
                callback?.onRepertory(stock, status)
            }

        })
    }

    /**
     * 清除已过期的闪购时间提醒
     */
    fun clearExpiredCalendarEvents(context: Context) {
        // Without calendar write permission the method returns quietly and deletes nothing.
        if (context.packageManager.checkPermission(Manifest.permission.WRITE_CALENDAR, context.packageName) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val calendarId = CalendarManager.getCalendarId(context)
        CalendarManager.queryEvents(context, calendarId)
            ?.filter {
                // Start Monday 10:00 with now Tuesday 10:01 passes the filter and is deleted,
                // while now Tuesday 09:59 keeps the event.
                it.startTime + TimeUtils.MILLIS_PER_DAY < TimeManager.getInstance().currentTime
            }
            ?.forEach {
                //删除开始时间已超过一天的闪购事件
                try {
                    // Each deletion has its own try, so one failing event does not stop the rest.
                    CalendarManager.deleteEvent(context, it)
                } catch (e: Exception) {
                }
            }
    }

}
