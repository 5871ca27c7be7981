/*
 * Sends three signed POST calls, for cash back after activation, the newcomer red package and news
 * sharing, and turns each reply into a callback. Each call gets its timestamp, body and signed URL
 * from SignedRequests and hands them to a new ApiRepository with an observer that reads the reply.
 * The two reward observers record the claim through AppPrefs.setBagTime for the given user id. The
 * red package observer also writes the returned amount to the first local user row.
 */
package com.torromex.biz.data

import com.torromex.logging.LogUtils
import com.torromex.biz.ApiRepository
import com.torromex.biz.request.SignedRequests
import com.torromex.db.DatabaseManager
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import net.wtking.dao.util.DaoUtils
import org.json.JSONObject

object CashFlowHttp {

    private val logTag = "CASH_FLOW"

    /**
     * The reward observers call this once a claim counts as done; nothing reports a failure
     * through it.
     */
    interface NotifyInviteCompleteListener {
        fun onComplete()
    }

    /**
     * 通知服务器激活后返现，成功后记录领取状态
     */
    fun backMoneyAfterActive(userId: String, listener: NotifyInviteCompleteListener) {
        // The destructuring order must match SignedRequests, which returns timestamp, body, then
        // signed URL.
        val (ts, body, url) = SignedRequests.buildRequest("https://api.backend.example/CashFlow/BackMoneyAfterActive/999999")
        val ret = ApiRepository()
        ret.backMoneyAfterActive(ts, url, body, BackMoneyObserver(listener, userId, CommonObserver.backgroundRetryCount()))
    }

    /**
     * 通知服务器福袋领取过 这里假设领取成功
     */
    fun claimNoobRedPackage(userId: String, listener: NotifyInviteCompleteListener) {
        val (ts, body, url) = SignedRequests.buildRequest("https://api.backend.example/CashFlow/NoobRedPackage/999999")
        val ret = ApiRepository()
        ret.noobRedPackage(ts, url, body, NoobPackageObserver(listener, userId, CommonObserver.backgroundRetryCount()))
    }

    fun shareNews(shareUrl: String, onResultListener: OnResultListener<String>) {
        val (ts, body, url) = SignedRequests.buildShareRequest("https://api.backend.example/Integral/ShareNews/999999", shareUrl)
        val ret = ApiRepository()
        ret.shareNews(ts, url, body, ShareNewsObserver(onResultListener, CommonObserver.callbackRetryCount()))
    }

    /**
     * Forwards the raw reply string; if the listener's onResult throws, the same listener gets
     * onError with status "-1000" instead.
     */
    class ShareNewsObserver(private val listener: OnResultListener<String>, retryCount: Int) : CommonObserver(retryCount) {
        override fun onSuccess(retString: String) {
            try {
                listener.onResult(retString)
            } catch (e: Exception) {
                listener.onError("-1000", "error")
            }
        }

        override fun onError(status: String, msg: String) {
            listener.onError(status, msg)
        }
    }

    /**
     * Code "10000" completes and stores the amount, and a blank code or "-10000" is ignored. Any
     * other code still completes, treating the package as claimed.
     */
    private class NoobPackageObserver(private val listener: NotifyInviteCompleteListener, private val userId: String, retryCount: Int) : CommonObserver(retryCount) {
        override fun onSuccess(result: String) {
            if (result.isNullOrBlank()) {

            } else {
                try {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.optString("code")
                    if (code == "10000") {
                        // The listener fires before any local write, so if it throws, setBagTime
                        // is skipped and the outer catch logs the reply.
                        listener.onComplete()
                        AppPrefs.setBagTime(userId, 1, AppPrefs.getCoupleBagType())
                        // A separate try means a database failure after the listener has fired is
                        // only logged here. A missing data object also ends here, since
                        // optJSONObject gives null.
                        try {
                            val amount = jsonObject.optJSONObject("data").optDouble("Amount")
                            val session = DatabaseManager.getSession()
                            val all = session!!.userInfoDao.queryBuilder().build().list()
                            // Only the first row of the user table is updated; with no rows the
                            // method returns and no amount is stored.
                            val first = all.firstOrNull() ?: return
                            first!!.setAmount(amount)
                            first!!.setIsDoneNoobPackage(true)
                            DaoUtils.updateEntity(session.userInfoDao, first!!)
                        } catch (e: Exception) {
                            LogUtils.logError(this@NoobPackageObserver, logTag, "err----update Amount   " + e)
                        }

                    } else if (code.isNullOrBlank() || code == "-10000") {
                    } else {
                        listener.onComplete()
                        AppPrefs.setBagTime(userId, 1, AppPrefs.getCoupleBagType())
                    }
                } catch (e: Exception) {
                    LogUtils.logError(this@NoobPackageObserver, logTag, "noodRedPackage error $result $e")
                }

            }
        }

        override fun onError(status: String, msg: String) {

        }

    }

    private class BackMoneyObserver(private val listener: NotifyInviteCompleteListener, private val userId: String, retryCount: Int) : CommonObserver(retryCount) {

        /**
         * Only code "10000" counts as success; any other code, an unparsable reply or a blank one
         * leaves the listener uncalled and nothing stored.
         */
        override fun onSuccess(result: String) {
            if (result.isNullOrBlank()) {

            } else {
                try {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.optString("code")
                    if (code == "10000") {
                        listener.onComplete()
                        // Recorded with the invite bag type, where the red package path uses the
                        // couple bag type.
                        AppPrefs.setBagTime(userId, 1, AppPrefs.getInviteBagType())
                    }

                } catch (e: Exception) {
                    LogUtils.logError(this@BackMoneyObserver, logTag, "backMoneyAfterActive error $result $e")
                }

            }
        }

        override fun onError(status: String, msg: String) {

        }

    }
}
