/*
 * Fetches withdrawal records for one cash type and stamps each with that type. It then replaces
 * the local record table with them and shows them.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.WithdrawRecord
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.WithdrawRecordContract
import net.wtking.base.db.DaoUtils
import okhttp3.RequestBody

class WithdrawRecordPresenter(private val mView: WithdrawRecordContract.View? = null) : WithdrawRecordContract.Presenter {


    override fun getWithdrawRecords(cashType: Int, ts: String, sign: String, requestBody: RequestBody) {
        val repository = ApiRepository()
        repository.getCashBill(cashType, ts, sign, requestBody, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onSuccess(retString: String) {

                val listToken = WithdrawRecordListToken()
                val records = GsonHolder.gson?.fromJson<List<WithdrawRecord>>(retString, listToken.getType()) as List<WithdrawRecord>
                // Each record gets the requested cashType before saving, so stored rows carry the
                // type that was asked for.
                for (item in records) {
                    item.cashType = cashType
                }
                //本地存储
                saveRecords(records)
                mView?.showRecordList(records)
            }

            override fun onError(status: String, msg: String) {
                // The view receives message then status, the reverse of the callback's order.
                mView?.showRecordFail(msg, status)
            }
        })
    }

    /**
     * clearAll empties the entire table, not just this cash type: loading type 1 and then type 2
     * leaves only type-2 rows.
     */
    private fun saveRecords(list: List<WithdrawRecord>) {
        val session = DatabaseManager.getSession()!!
        DaoUtils.clearAll(session.withdrawRecordDao)
        DaoUtils.insertList(session.withdrawRecordDao, list)
    }

}
