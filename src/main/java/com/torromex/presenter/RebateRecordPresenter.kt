/*
 * Fetches commission records, summaries, flows and monthly statements over signed HTTP requests,
 * parses each JSON reply with the shared Gson instance, and hands the results to an optional view
 * and an optional callback. Each request method signs its URL and body, passes them to a new
 * ApiRepository together with an anonymous CommonObserver, and that observer routes success or
 * error to the view or callback. The two converter methods turn record lists into
 * RebateSettledMultiBean rows, where itemType 1 is an entry and itemType 2 is a month header. The
 * only shared state is the month cache used by toMonthlySettledBeans, so monthly pages must be
 * converted in order, starting from page 1.
 */
package com.torromex.presenter

import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.constant.ServerRetCode
import com.torromex.data.EstimateRebate
import com.torromex.data.IncomeSummary
import com.torromex.data.MonthlyState
import com.torromex.data.RebateFlow
import com.torromex.data.RebateMonthBean
import com.torromex.data.RebateMonthlyStatementData
import com.torromex.data.RebateSettledBean
import com.torromex.data.RebateSettledMultiBean
import com.torromex.db.bean.RebateRecord
import com.torromex.db.bean.RebateRecordData
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.isAppInBackground
import com.torromex.ext.saveUserInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.RebateRecordContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

/**
 * Both collaborators may be null, and every call on them uses a safe call, so results meant for a
 * missing collaborator are dropped without error.
 */
class RebateRecordPresenter(
    private val mView: RebateRecordContract.View? = null,
    private val mPlanCommissionCallBack: RebateRecordContract.RebateRecordCallBack? = null
) : RebateRecordContract.Presenter {
    // 月度数据缓存
    private val monthlyStates = HashMap<String, MonthlyState>()

    /**
     * Loads one page of plan commission records; the paging, source and income type go to the
     * repository as separate arguments, not inside the signed body.
     */
    override fun getPlanCommissionsRecordList(
        pageNum: Int,
        incomeType: Int,
        source: String,
        pageSize: Int,
        refresh: Boolean
    ) {
        val url = "https://app.example/ShoppingMall/v2/PlanCommissions/999999"
        // No extra JSON fields are passed here, so the signed body carries only what
        // buildSignedRequest adds by itself.
        val (requestBody, timestamp, signUrl) = url.buildSignedRequest()
        // A new repository is created for every request, so no request state is shared between
        // calls of this presenter.
        val apiRepository = ApiRepository()
        apiRepository.getPlanCommissions(
            pageNum,
            pageSize,
            timestamp,
            signUrl,
            requestBody,
            source,
            incomeType,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onSuccess(retString: String) {
                    LogUtils.log(this, retString)
                    val rebateRecordData: RebateRecordData =
                        GsonHolder.getGson()?.fromJson(retString, RebateRecordData::class.java) as RebateRecordData
                    val records: List<RebateRecord> = rebateRecordData.commissionItems
                    mPlanCommissionCallBack?.onRebateRecords(records)
                    // The zero-shopped flag is only ever set here, never cleared; it becomes true
                    // when the reply flag is set or any record on this page is a free buy, and
                    // user info is saved only on that change.
                    getUserInfo()?.let {
                        if (!it.isZeroShopped && (rebateRecordData.zeroShopped || records.any { item -> item.isFreeBuy })) {
                            it.isZeroShopped = true
                            saveUserInfo(it)
                        }
                    }

                }

                override fun onError(status: String, msg: String) {
                    // An empty result code still shows an estimate of "0.00" before the failure is
                    // reported to the view.
                    if (status == ServerRetCode.RTCODE_EMPTY) {
                        mView?.showEstimated("0.00")
                    }
                    mView?.getPlanCommissionsRecordFail(msg, status)
                    // Only the first page of income type 0 sends an empty list to the callback, so
                    // that list is cleared; failures on later pages or other income types leave
                    // earlier records in place.
                    if (incomeType == 0 && pageNum == 1) {
                        mPlanCommissionCallBack?.onRebateRecords(arrayListOf())
                    }
                }
            },
            refresh
        )
    }

    /**
     * Requests the plan commission summary; Source is both signed into the body and passed
     * separately, while pageNum and incomeType go only to the repository.
     */
    override fun getNewPlanCommission(pageNum: Int, source: String, incomeType: Int) {
        val json = JSONObject()
        json.put("Source", source)
        val url = "https://app.example/plus/ShoppingMall/GetPlanCommissionSummary"
        val (requestBody, timestamp, signUrl) = url.buildSignedRequest(json)
        ApiRepository().getPlanCommissionSummary(pageNum, incomeType, timestamp, signUrl, requestBody, source,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onError(status: String, msg: String) {
                    if (status == ServerRetCode.RTCODE_EMPTY) {
                        mView?.showEstimated("0.00")
                    }
                    mView?.getPlanCommissionsRecordFail(msg, status)
                }

                override fun onSuccess(retString: String) {
                    val estimateRebate: EstimateRebate =
                        GsonHolder.getGson()?.fromJson(retString, EstimateRebate::class.java) as EstimateRebate
                    mView?.getPlanCommissionsRecordSuccess(estimateRebate)
                }
            }
        )
    }

    /**
     * Loads the commission flow; a successful reply reaches the view the same way for every income
     * type.
     */
    override fun getRebateFlow(pageNum: Int, incomeType: Int, pageSize: Int, source: String) {
        val url = "https://app.example/plus/ShoppingMall/getCommissionFlow"
        val (requestBody, timestamp, signUrl) = url.buildSignedRequest()
        ApiRepository().getCommissionFlow(incomeType, pageNum, pageSize, source, timestamp, signUrl, requestBody,
            object : CommonObserver(CommonObserver.defaultType()) {
                override fun onError(status: String, msg: String) {
                    // Errors are split by income type: 0 resets the estimated amount and reports a
                    // plan failure, 1 resets the cumulative amount and reports a monthly failure,
                    // and any other value drops the error.
                    if (incomeType== 0) {
                        if (status == ServerRetCode.RTCODE_EMPTY) {
                            mView?.showEstimated("0.00")
                        }
                        mView?.getPlanCommissionsRecordFail(msg, status)
                    }else if (incomeType == 1) {
                        if (status == ServerRetCode.RTCODE_EMPTY) {
                            mView?.showCumulative("0.00")
                        }

                        mView?.getMonthlyStatementsRecordFail(msg, status)
                    }
                }

                override fun onSuccess(retString: String) {
                    val rebateFlow: RebateFlow =
                        GsonHolder.getGson()?.fromJson(retString, RebateFlow::class.java) as RebateFlow
                    mView?.showRebateFlow(rebateFlow)
                }
            }
        )
    }

    /**
     * Requests the settled monthly summary for the month string given in data, which is sent in
     * the body as "Date".
     */
    override fun getMonthlyStatements(
        data:String,
        pageNum: Int,
        pageSize: Int,
        source: String,
        incomeType: Int,
        refresh: Boolean
    ) {
        // 结算-月度账单
        val json = JSONObject();
        json.put("Date", data)
        json.put("Source", source)
        val url = "https://app.example/plus/ShoppingMall/GetStatCommissionSummary"
        val (requestBody, timestamp, signUrl) = url.buildSignedRequest(json)
        ApiRepository().getStatCommissionSummary(timestamp, signUrl, requestBody,object : CommonObserver(CommonObserver.defaultType()) {


            override fun onSuccess(retString: String) {
                LogUtils.log(this, retString)
                val estimateRebate: EstimateRebate =
                    GsonHolder.getGson()?.fromJson(retString, EstimateRebate::class.java) as EstimateRebate
                // The second argument tells the view whether a specific month was asked for, so an
                // empty data string gives false.
                mView?.getMonthlyStatementsRecordSuccess(estimateRebate, data.isNotEmpty())
            }

            override fun onError(status: String, msg: String) {
                if (status == ServerRetCode.RTCODE_EMPTY) {
                    mView?.showCumulative("0.00")
                }

                mView?.getMonthlyStatementsRecordFail(msg, status)
            }
        }
        )
    }

    /**
     * Checks for new commissions since the last stored query time, building the body and signature
     * by hand instead of through buildSignedRequest.
     */
    override fun getAllAddOrderByTime(refresh: Boolean) {
        val timeManger = TimeManager.getInstance()
        val timestamp = timeManger.getCurrentTime().toString()
        val guid = UUID.randomUUID().toString()
        val actualUrl = "https://app.example/plus/ShoppingMall/CheckPlanCommissions"
        val ja = JSONObject()
        ja.put("Timestamp", timestamp)
        ja.put("Guid", guid)
        ja.put("UserToken", AppPrefs.instance.loginToken)
        // The same timestamp, guid and JSON text are used for both the body and the signature, so
        // any field added to ja must be added before both are built.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json-patch+json"),
            ja.toString()
        )
            val signUrl = buildSignedUrl(
                SharkApp.app,
                timestamp,
                guid,
                actualUrl,
                ja.toString(),
                "POST"
            )
            // With no stored value the default is the current time, so the first check asks only
            // from now on.
            val lastQueryTime = AppPrefs.instance.getCateTime(
                "LASTQUERYTIME",
                timeManger.getCurrentTime()
            )
            val apiRepository = ApiRepository()
            apiRepository.checkPlanCommissions(
                refresh,
                lastQueryTime,
                requestBody,
                timestamp,
                signUrl,
                object : CommonObserver(CommonObserver.defaultType()) {
                    override fun onError(status: String, msg: String) {
                        LogUtils.logWithTag(this, "getAllAddOrderByTime","error：订单查询-》$msg")
                    }

                    override fun onSuccess(retString: String) {
                        try {
                            // While the app is in the background the reply is ignored and the
                            // stored time is not advanced, so the next check asks again from the
                            // older time.
                            if (SharkApp.app.isAppInBackground()){
                                LogUtils.logWithTag(this, "backGround", "isAppInBackground："+
                                        SharkApp.app.isAppInBackground()
                                )
                                return
                            }
                            // The stamp is written before parsing, so it still advances when the
                            // parse below throws and is caught.
                            AppPrefs.instance.setCateTime("LASTQUERYTIME", TimeManager.getInstance().getCurrentTime())
                            // No non-null cast is used here, so a null parse result is passed to
                            // the callback as null.
                            val incomeSummary = GsonHolder.getGson()?.fromJson(retString, IncomeSummary::class.java)
                            mPlanCommissionCallBack?.onIncomeSummary(incomeSummary)
                            LogUtils.logWithTag(this, "getAllAddOrderByTime",
                                "onSuccess：订单查询-》${incomeSummary?.planCommissions?.size}===汇总:${incomeSummary?.userStatFee?.size}")
                        } catch (e: Exception) {
                            LogUtils.logWithTag(
                                this, "getAllAddOrderByTime","error：订单查询-》$e"
                            )
                        }
                    }
                }
            )
    }

    // 结算转换
    fun toSettledBeans(recordList: List<RebateRecord>): List<RebateSettledMultiBean> {
        // Turns each record into one entry row (itemType 1) in the same order, with no month
        // headers; an empty input gives an empty list.
        val list = mutableListOf<RebateSettledMultiBean>()
        for (it in recordList) {
            val bean1 = RebateSettledMultiBean()
            // 结算条目
            bean1.itemType = 1
            bean1.settledBean = RebateSettledBean()
            bean1.settledBean.incomeType = it.incomeType
            bean1.settledBean.incomeTime = it.incomeTime
            bean1.settledBean.commissionFee = it.commissionFee
            bean1.settledBean.statementTime = it.statementTime
            bean1.settledBean.source = it.source
            bean1.settledBean.isValid = it.isValid
            bean1.settledBean.itemLink = it.itemLink
            bean1.settledBean.freeBuy = it.isFreeBuy
            bean1.settledBean.corner = it.corner
            bean1.settledBean.arriveTitle = it.arriveTitle
            bean1.settledBean.rewardType = it.rewardType
            list.add(bean1)
        }
        return list
    }

    // 月度账单转换
    fun toMonthlySettledBeans(recordList: List<RebateMonthlyStatementData>, pageNum: Int): List<RebateSettledMultiBean> {
        val list = mutableListOf<RebateSettledMultiBean>()
        // Page 1 clears the month cache so headers start fresh; later pages keep it so that a
        // month split across pages gets one header. For example, if page 1 holds months A and B
        // and page 2 holds B and C, page 2 adds a header only for C and appends B's entries after
        // it.
        if (pageNum == 1){
            monthlyStates.clear()
        }
        for (i in recordList.indices) {
            val bean1 = RebateSettledMultiBean()
            // A month already in the cache, from this page or an earlier one, gets no new header
            // row; its total is stored in the cache but not read in this method.
            if (!monthlyStates.containsKey(recordList[i].month)){
                monthlyStates[recordList[i].month] = MonthlyState(recordList[i].month, recordList[i].totalMoney)
                // 添加月份
                bean1.itemType = 2
                bean1.monthBean = RebateMonthBean()
                bean1.monthBean.month = recordList[i].month
                list.add(bean1)
            }
            // Each day entry becomes its own row after its month's header, or after the previous
            // rows when the month was seen before.
            for (dayBean in recordList[i].commissionList) {
                val bean2 = RebateSettledMultiBean()
                // 结算条目
                bean2.itemType = 1
                bean2.settledBean = RebateSettledBean()
                bean2.settledBean.incomeType = dayBean.incomeType
                bean2.settledBean.incomeTime = dayBean.incomeTime
                bean2.settledBean.commissionFee = dayBean.commissionFee
                bean2.settledBean.statementTime = dayBean.statementTime
                bean2.settledBean.source = dayBean.source
                // Monthly entries are always marked valid and get an empty link; arriveTitle is
                // not copied, so it keeps whatever default RebateSettledBean gives it.
                bean2.settledBean.isValid = true
                bean2.settledBean.itemLink = ""
                bean2.settledBean.freeBuy = dayBean.freeBuy
                bean2.settledBean.corner = dayBean.corner
                bean2.settledBean.rewardType = dayBean.rewardType
                list.add(bean2)
            }
        }
        return list
    }
}
