/*
 * Shows rebate and flow records, first from the local database and then from signed server
 * requests, and keeps that local copy in step with what the server returns. loadRecords shows any
 * cached ShopRebateRecord rows right away. It then asks the server for bill income and replaces
 * the whole cached table with the reply. queryRecords sends a caller-signed request to one of two
 * bill endpoints and parses the reply as FlowRecord items. saveFlowRecords tags and stores those
 * items. loadRecords expects the view to be a ShopRebateRecordView, and queryRecords expects a
 * FlowRecordView.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.logging.log
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.FlowRecord
import com.torromex.db.bean.ShopRebateRecord
import com.torromex.db.dao.FlowRecordDao
import com.torromex.ext.buildSignedUrl
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.FlowRecordContract
import com.calsavik.base.util.TimeManager
import net.wtking.db.ext.saveAll
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class FlowRecordPresenter(private val view: FlowRecordContract.View? = null) : FlowRecordContract.Presenter {

    override fun loadRecords() {
        val daoSession = DatabaseManager.session!!
        val records = daoSession.shopRebateRecordDao.loadAll()
        // The cached rows are shown only when there are some, so an empty table leaves the screen
        // as it is until the server replies.
        if (records.isNotEmpty()) {
            (view as FlowRecordContract.ShopRebateRecordView).showRecords(records)
        }

        val uuid = UUID.randomUUID().toString().plus("");
        val timeStamp = TimeManager.getInstance().timestamp().toString().plus("")

        // The same timestamp and Guid go into the JSON body and into buildSignedUrl, together with
        // that exact json string, so the signature matches the body that is sent.
        val obj = JSONObject();
        obj.put("Timestamp", timeStamp)
        obj.put("Guid", uuid)
        obj.put("UserToken", AppPrefs.getLoginToken())
        val json = obj.toString()

        val body2 = RequestBody.create(MediaType.parse("application/json-patch+json"), json)
        val url = "https://app.rebate.example/plus/user/billIncome"
        val sign = buildSignedUrl(SharkApp.getInstance(), timeStamp, uuid, url, json)
        val apiRepository = ApiRepository()
        apiRepository.getBillIncome(timeStamp, sign, body2, object : CommonObserver(CommonObserver.defaultDataType) {

            override fun onSuccess(retString: String) {
                val listType = object : TypeToken<List<ShopRebateRecord>>() {}.type
                // The reply is parsed as a top-level array, and the view gets the new list before
                // the database is touched.
                val list = GsonHolder.gson?.fromJson<List<ShopRebateRecord>>(retString, listType) as List<ShopRebateRecord>
                (view as FlowRecordContract.ShopRebateRecordView).showRecords(list)
                val daoSession = DatabaseManager.session!!
                // Clearing the table before saveAll leaves only the latest server list cached, so
                // a row the server no longer returns does not come back on the next loadRecords.
                if (!daoSession.shopRebateRecordDao.loadAll().isEmpty())
                    daoSession.shopRebateRecordDao.deleteAll()
                saveAll(daoSession.shopRebateRecordDao, list)
            }

            override fun onError(status: String, msg: String) {
                (view as FlowRecordContract.ShopRebateRecordView).showFail(msg, status)
            }
        })

    }

    override fun queryRecords(requestBody: RequestBody, sourceType: Int, ts: String, sign: String) {
        // Source type 0 uses getIncomeBill, and every other value uses getGoldBill. Both parse
        // and save the result the same way.
        if (sourceType == 0) {
            val repository = ApiRepository()
            repository.getIncomeBill(requestBody, ts, sign, object : CommonObserver(CommonObserver.defaultDataType) {

                override fun onSuccess(retString: String) {
                    log(this, retString)
                    val recordType = object : TypeToken<List<FlowRecord>>() {}.type
                    val flowRecords = GsonHolder.gson?.fromJson<List<FlowRecord>>(retString, recordType) as List<FlowRecord>
                    saveFlowRecords(flowRecords)
                    (view as FlowRecordContract.FlowRecordView).getRecordSuccess(flowRecords)
                }

                override fun onError(status: String, msg: String) {
                    (view as FlowRecordContract.FlowRecordView).getRecordFail(msg, status)
                }
            })
        } else {
            val repository = ApiRepository()
            repository.getGoldBill(requestBody, ts, sign,object : CommonObserver(CommonObserver.defaultDataType) {

                override fun onSuccess(retString: String) {
                    log(this, retString)
                    val recordType = object : TypeToken<List<FlowRecord>>() {}.type
                    val flowRecords = GsonHolder.gson?.fromJson<List<FlowRecord>>(retString, recordType) as List<FlowRecord>
                    saveFlowRecords(flowRecords)
                    (view as FlowRecordContract.FlowRecordView).getRecordSuccess(flowRecords)
                }

                override fun onError(status: String, msg: String) {
                    (view as FlowRecordContract.FlowRecordView).getRecordFail(msg, status)
                }
            })
        }
    }

    /**
     * 保存查询出来的数据到数据库
     *
     * @param list 待保存集合
     */
    private fun saveFlowRecords(list: List<FlowRecord>) {
        // Any exception from the delete or the save is logged and dropped, so the callers still go
        // on to report success to the view.
        try {
            val session = DatabaseManager.session!!
            // For an empty list type stays 0, no old rows are deleted, and saveAll gets nothing to
            // store.
            var type: Int = 0
            if (list.isNotEmpty()) {
                // amount 为空的记录类型为 1，先清除对应的旧记录
                if (list[0].amount == null) {
                    type = 1
                    session.flowRecordDao.queryBuilder().where(FlowRecordDao.Properties.Gold.isNotNull()).buildDelete().executeDeleteWithoutDetachingEntities()
                } else {
                    type = 0
                    session.flowRecordDao.queryBuilder().where(FlowRecordDao.Properties.Amount.isNotNull()).buildDelete().executeDeleteWithoutDetachingEntities()
                }
            }

            for (record in list) {
                // Every record gets the same type, so one reply never mixes both kinds.
                record.type = type
            }
            saveAll(session.flowRecordDao, list)
        } catch (e: Exception) {
            log(this, "$e")
        }
    }

}
