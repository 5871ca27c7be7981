package com.torromex.utils

import android.app.Activity
import com.torromex.analytics.GaManager
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs

/**
 * Runs an action only for a signed-in user. Without a login token the no-login dialog opens
 * instead; with [checkBind], a user whose Taobao union account is not yet authorized is asked to
 * authorize first and the action runs after that.
 */
object LoginGuard {

    fun requireLogin(act: Activity, checkBind: Boolean = true, reportGa: Boolean = false, action: () -> Unit) {
        if (AppPrefs.getLoginToken().isEmpty()) {
            if (reportGa) {
                GaManager.sendEvent("未登录拦截", act.javaClass.simpleName)
            }
            DialogHelper.showNoLoginDialog(act)
            return
        }
        if (checkBind && !AlibcManager.checkRelationIdAuth()) {
            DialogHelper.showToAuthDialogThen(act, action)
            return
        }
        action()
    }

    fun requireLoginBasic(act: Activity, action: () -> Unit) = requireLogin(act, false, false, action)

    fun checkLogin(act: Activity, action: () -> Unit) = requireLogin(act, false, false, action)
}
