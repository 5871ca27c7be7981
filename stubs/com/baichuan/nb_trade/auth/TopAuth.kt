// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.auth.TopAuth): the TOP authorisation dialog. No
// authorisation service is linked into this build, so nothing is authorised: the callback gets an error saying so.
package com.baichuan.nb_trade.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.baichuan.nb_trade.callback.AuthCallback

object TopAuth {
    @JvmStatic
    fun showAuthDialog(activity: Activity?, iconRes: Int, appName: String?, callback: AuthCallback?) {
        Handler(Looper.getMainLooper()).post { callback?.onError("-1", "本版本未接入淘宝授权，未授权") }
    }
}
