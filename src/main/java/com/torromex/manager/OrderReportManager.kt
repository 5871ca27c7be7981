/*
 * Keeps a local table of item detail sources and uses it to report matching orders, and tracks two
 * order "see" timestamps for count queries. addDetailSource writes rows on a background thread,
 * trimming by addTime. reportOrders later reads that table on the caller's thread and calls
 * sendOrderReport for each order whose link contains, or is contained in, a stored link.
 * queryOrderCount and recordSeeTime share the AppSettings keys key_order_wait_seetime and
 * key_order_already_seetime. The first sends both timestamps and posts the parsed counts on RxBus.
 * The second refreshes one timestamp and posts a UserOrderCountEvent directly.
 */
package com.torromex.manager

import com.torromex.ext.buildSignedUrl
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.data.UserOrderCount
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DetailSourceBean
import com.torromex.db.bean.RebateRecord
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.rx.RxBus
import com.torromex.rx.event.UserOrderCountEvent
import com.calsavik.base.util.TimeManager
import net.wtking.dao.ext.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

object OrderReportManager {
    /**
     * Row count above which addDetailSource keeps only the newest rows before inserting.
     */
    private const val MAX_RECORD_COUNT = 50
    private var tag = "OrderReportManager"

    /**
     * 添加到表中，以便上报订单信息时匹配使用；表中超过[MAX_RECORD_COUNT]条时先清理较早的数据
     */
    fun addDetailSource(bean: DetailSourceBean) {
        // Database work runs on a new plain Thread, so the caller returns at once. Concurrent
        // calls are not serialized, and any exception is only logged.
        Thread {
            try {
                val session = DatabaseManager.getSession()
                val tableDatas = session?.detailSourceBeanDao?.let {
                    DaoUtils.queryAll(it)
                }
                if (tableDatas != null) {
                    // Trimming runs only above 50 rows. For example, 53 rows are sorted ascending
                    // by addTime, takeLast keeps the 50 newest for DaoUtils.replaceAll, and then
                    // the new bean is inserted.
                    if (tableDatas.size > MAX_RECORD_COUNT) {//删除较早的数据
                        session?.detailSourceBeanDao?.let {
                            val array = tableDatas.sortedBy { it.addTime }
                            val tobeSave = array.takeLast(MAX_RECORD_COUNT)
                            DaoUtils.replaceAll(it, tobeSave)
                        }
                    }
                }

                session?.detailSourceBeanDao?.let {
                    DaoUtils.insert(it, bean)
                }
                // Queries the table again only to log the current row count.
                LogUtils.log(this, tag, "add to table:\n" + bean.itemLink + "\n" + bean.itemTitle + "\n" + bean.itemSource + "===当前条数：" + ( session?.detailSourceBeanDao?.let {
                    DaoUtils.queryAll(it)
                }?.size))
            } catch (e: Exception) {
                LogUtils.log(this, tag, "add to table error:" + e)
            }
        }.start()

    }


    /**
     * Reads the table synchronously on the calling thread. It returns after logging when the order
     * list is empty or the table is null or empty.
     */
    fun reportOrders(orderList: List<RebateRecord>) {
        if (orderList.isEmpty()) {
            LogUtils.log(this, tag, "orderList is empty when report")
            return
        }
        //读取表中数据，与订单列表比对，超链接相互包含的就上报数据
        val session = DatabaseManager.getSession()
        val tableDatas = session?.detailSourceBeanDao?.let {
            DaoUtils.queryAll(it)
        }
        if (tableDatas == null || tableDatas.isEmpty()) {
            LogUtils.log(this, tag, "tableDatas is null or empty when report")
            return
        }
        orderList.forEach { record ->
            val match = tableDatas.filter { it.itemLink.contains(record.itemLink) || record.itemLink.contains(it.itemLink) }
            if (match.isNotEmpty()) {
                for (bean in match) {
                    LogUtils.log(this, tag, "matching data：" + bean + "\n===" + record)
                    // This catch only covers exceptions thrown while building and starting the
                    // request; request failures reach onError instead.
                    try {
                        sendOrderReport(record.id, bean.itemSource, bean.itemTitle)
                    } catch (e: Exception) {
                        LogUtils.log(this, tag, "request error：" + e)
                    }
                }
            }
        }


    }


    /**
     * The same timestamp and GUID go into the JSON body and into buildSignedUrl, and the signature
     * is computed over the same JSON text as the body, so both must come from this one params
     * object.
     */
    private fun sendOrderReport(orderId: Long, itemSource: Int, itemTitle: String) {
        val params = JSONObject()
        val timeStamp = TimeManager.getInstance().timestamp.toString()
        val randomID = UUID.randomUUID().toString()
        params.put("Timestamp", timeStamp)
        params.put("Guid", randomID)
        params.put("UserToken", AppSettings.getLoginToken())
        val ing = params.toString()
        val requestBodyJson = okhttp3.RequestBody.create(MediaType.parse("application/json-patch+json"), ing)
        val string = params.toString() //根据参数内容生成签名
        val signatureStr = buildSignedUrl(SharkApp.instance(), timeStamp, randomID, "https://shop-api.example/ShoppingMall/OrderPath/999999", string, "POST")

        // The order id and item source travel as separate arguments beside the signed body; both
        // callbacks only log.
        ApiRepository().postOrderPath(orderId.toString(), itemSource, requestBodyJson, timeStamp, signatureStr, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onError(status: String, msg: String) {
                LogUtils.log(this, tag, "report onError：" + itemTitle + "=====" + status + "==" + msg)
            }

            override fun onSuccess(retString: String) {
                LogUtils.log(this, tag, "report onSuccess：" + orderId + "====" + itemTitle)
            }
        })
    }


    fun queryOrderCount() {
        val settings = AppSettings
        var timeStampWaitSee = settings.getCateTime("key_order_wait_seetime")
        // A stored 0 means the timestamp was never set, so it is initialized to now and saved. A
        // first query therefore sends the current time for both values.
        if (timeStampWaitSee == 0L) {
            timeStampWaitSee = TimeManager.getInstance().timestamp
            settings.setCateTime("key_order_wait_seetime", timeStampWaitSee)
        }

        var timeStampAlreadySee = settings.getCateTime("key_order_already_seetime")
        if (timeStampAlreadySee == 0L) {
            timeStampAlreadySee = TimeManager.getInstance().timestamp
            settings.setCateTime("key_order_already_seetime", timeStampAlreadySee)
        }


        val json = JSONObject()
        json.put("HavedLastTimestamp", timeStampAlreadySee)
        json.put("SoonLastTimestamp", timeStampWaitSee)
        // buildSignedRequest returns a Triple whose three parts are passed in order to
        // checkStatOrderCounts.
        val triple = "https://shop-api.example/plus/ShoppingMall/CheckStatOrderCounts".buildSignedRequest(json)
        val repository = ApiRepository()
        repository.checkStatOrderCounts(triple.first, triple.second, triple.third, object : CommonObserver(CommonObserver.defaultType()) {
            override fun onError(status: String, msg: String) {
                LogUtils.log(this, tag, "查询订单个数:error->" + status + "=" + msg)
            }

            override fun onSuccess(retString: String) {
                LogUtils.log(this, tag, "查询订单个数:" + retString)
                // No event is posted when the Gson holder or the parsed result is null.
                GsonHolder.getGson()
                  ?.fromJson(retString, UserOrderCount::class.java)
                  ?.let { userOrderCount ->
                      RxBus.post(UserOrderCountEvent(userOrderCount))
                  }

            }
        })
    }

    /**
     * Status 12 refreshes the wait-see timestamp and posts UserOrderCount(-1, 0), and status 3
     * refreshes the already-see timestamp and posts UserOrderCount(0, -1). Other statuses do
     * nothing. Either update changes what the next queryOrderCount sends.
     */
    fun recordSeeTime(orderPayStatus: Int) {
        when (orderPayStatus) {
            12 -> {
                AppSettings.setCateTime("key_order_wait_seetime", TimeManager.getInstance().timestamp)
                RxBus.post(UserOrderCountEvent(UserOrderCount(-1, 0)))
            }
            3 -> {
                AppSettings.setCateTime("key_order_already_seetime", TimeManager.getInstance().timestamp)
                RxBus.post(UserOrderCountEvent(UserOrderCount(0,-1)))
            }
            else -> {}
        }
    }


}
