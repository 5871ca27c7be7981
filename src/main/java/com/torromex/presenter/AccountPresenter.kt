/*
 * Keeps one shared instance whose lastSyncTime throttles account syncs. syncAccountInfo does
 * nothing without a login token, skips non-forced calls made within 60 seconds of the last sync,
 * and otherwise asks ConfigPresenter to refresh user info. refresh and showFlowDialog both go
 * through it, and showFlowDialog also queries the order count.
 */
package com.torromex.presenter

import android.app.Activity
import com.torromex.manager.AppPrefs
import com.torromex.manager.OrderReportManager

/**
 * 账户信息同步：登录、淘宝授权、订单倒计时结束或返利推送时，重新获取当前用户信息与订单数。
 * 一分钟内重复的非强制同步会被跳过，reset 之后下一次同步一定发出。
 */
class AccountPresenter private constructor() {

    private var lastSyncTime = 0L

    companion object {
        private const val SYNC_INTERVAL = 60 * 1000L

        @get:JvmName("instanceValue")
        val instance: AccountPresenter by lazy { AccountPresenter() }

        @JvmStatic
        fun getInstance(): AccountPresenter = instance

        @JvmStatic
        fun get(): AccountPresenter = instance
    }

    /**
     * 清除上次同步时间
     */
    fun reset() {
        lastSyncTime = 0L
    }

    fun refresh(activity: Activity? = null, forceSync: Boolean = false, notify: Boolean = false) {
        syncAccountInfo(activity, forceSync)
    }

    /**
     * 未登录时不同步；用户信息由 ConfigPresenter.refreshUserInfo 获取并写入本地，随后查询订单数
     */
    fun syncAccountInfo(activity: Activity?, forceSync: Boolean = false) {
        if (AppPrefs.getLoginToken().isEmpty()) return
        val now = System.currentTimeMillis()
        // Example: last sync at 10,000 ms and a non-forced call at 50,000 ms gives 40,000 <
        // 60,000, so the call is skipped; after reset the gap is the full clock value, so it
        // passes.
        if (!forceSync && now - lastSyncTime < SYNC_INTERVAL) return
        // The time is recorded before the request goes out, so a failed refresh still blocks
        // non-forced syncs for a minute.
        lastSyncTime = now
        ConfigPresenter().refreshUserInfo()
    }

    /**
     * 返利推送被拦截时：立即同步账户并查询订单数，订单数通过 UserOrderCountEvent 通知界面
     */
    fun showFlowDialog(activity: Activity?, forceSync: Boolean) {
        syncAccountInfo(activity, forceSync)
        OrderReportManager.queryOrderCount()
    }
}
