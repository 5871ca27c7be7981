/*
 * Keeps a per-user sale allowance and its 12-hour window in AppPrefs, keyed by the user ID plus
 * fixed suffixes, and loads the goods list for a sale tab. loadSaleActivity starts a fresh window
 * with the default money once the stored end time has passed. addUsedMoney subtracts spent amounts
 * from the stored money, and getServerTime reads the window end.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.biz.ApiRepository
import com.torromex.data.TbkForward
import com.torromex.ext.getUserInfo
import com.torromex.ext.subtractPrice
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.TljSaleActContract

class TljSalePresenter(private val mView: TljSaleActContract.View? = null) : TljSaleActContract.Presenter {
    companion object TljSaleCompanion {
        /**
         * With no user info the ID is "", so the key is just the suffix.
         */
        fun addUsedMoney(useMoney: String) {
            val userInfo = getUserInfo()
            val userId = userInfo?.userID ?: ""
            val moneyKey = "${userId}USERCANUSERTLJ_money"
            val money = AppPrefs.instance.getLabelValue(moneyKey)
            val sub = money.subtractPrice(useMoney)
            AppPrefs.instance.setLabelString(moneyKey, sub)
        }

        fun getSaleTabsMoney(userId: String): String {
            val key = "${userId}USERCANUSERTLJ_money"
            return AppPrefs.instance.getLabelValue(key)
        }

        fun getServerTime(): Long {
            val userInfo = getUserInfo()
            val userId = userInfo?.userID ?: ""
            val time = AppPrefs.instance.getCateTime("${userId}USERCANUSERTLJ_time")
            // 43200000 ms is 12 hours. An expired end time yields now plus 12 hours but is not
            // stored, so repeated calls return different values until loadSaleActivity saves a new
            // window.
            return if (System.currentTimeMillis() > time) {
                System.currentTimeMillis() + 43200000
            } else time
        }
    }

    override fun loadSaleActivity(userId: String) {
        val timeKey = "${userId}USERCANUSERTLJ_time"
        val moneyKey = "${userId}USERCANUSERTLJ_money"
        val endTime = System.currentTimeMillis() + 43200000
        // The default comes from the "key_tlj_default_money" label, or "188" when that label is
        // absent.
        val defaultMoney = AppPrefs.instance.getLabelOrDefault("key_tlj_default_money", "188")
        val time = AppPrefs.instance.getCateTime(timeKey)
        // When the window has passed, a new end time and the default money are saved first, so the
        // view receives values that match prefs, with the flag true.
        if (System.currentTimeMillis() > time) {
            AppPrefs.instance.setCateTime(timeKey, endTime)
            AppPrefs.instance.setLabelString(moneyKey, defaultMoney)
            mView?.onSaleStatusChanged(defaultMoney, endTime, true)
        } else {
            // Within the window, the stored money is used, falling back to the default if missing,
            // along with the stored end time and the flag false.
            val money = AppPrefs.instance.getLabelOrDefault(moneyKey, defaultMoney)
            mView?.onSaleStatusChanged(money, time, false)
        }
    }

    override fun selectSaleTab(i: Int) {
        ApiRepository().getGoldRushList(i, 20, object : CommonObserver(CommonObserver.defaultMode()) {
            override fun onError(status: String, msg: String) {
                mView?.getListFail(msg, status)
            }

            override fun onSuccess(retString: String) {
                val type = object : TypeToken<List<TbkForward>>() {}.type
                // A null Gson instance or a null parse result makes the non-null cast throw, and
                // nothing here catches it.
                val list = GsonHolder.getGson()?.fromJson<List<TbkForward>>(retString, type) as List<TbkForward>
                mView?.getListSuccess(list)
            }
        })
    }
}
