/*
 * Receives the server reply to uploadLoginToken. On success it saves the returned login token; for
 * a LoginActivity2 context, it also marks the auth page as showing and continues login with that
 * token. Errors are toasted and logged.
 */
package com.torromex.utils

import android.content.Context
import com.torromex.logging.LogUtils
import com.torromex.activity.LoginActivity2
import com.torromex.app.SharkApp
import com.torromex.ext.showToast
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver

internal class JiguangLoginObserver(
    private val context: Context,
    type: Int
) : CommonObserver(type) {
    override fun onSuccess(retString: String) {
        AppPrefs.loginToken = retString
        if (context is LoginActivity2) {
            context.setLoginAuthShowing(true)
            context.loginWithUserToken(retString)
        }
    }

    override fun onError(status: String, msg: String) {
        SharkApp.getInstance().showToast(msg)
        LogUtils.info(this, "JVerification", "[msg]$msg")
    }
}
