/*
 * Sends a WeChat pay request built field by field from payData.wx. It stops with a toast when
 * WeChat is not installed, and does nothing when NavBarUtils.isAvailable is false; no result
 * callback is taken or called here.
 */
package com.torromex.pay

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torromex.logging.log
import com.torromex.activity.SaveMoneyPrerogativeH5Activity
import com.torromex.data.PayData
import com.torromex.ext.showToast
import com.torromex.manager.UmengManager
import com.torromex.utils.NavBarUtils

class WxPay(act: Activity) : IPay {
    val activity: Activity = act

    override fun pay(payData: PayData) {
        log(this, PayManager.tag, "start wx pay")
        if (!UmengManager.isWeChatInstalled(activity)) {
            activity.showToast("未安装微信")
            return
        }
        if (NavBarUtils.isAvailable(activity)) {
            // The API object is created and registered anew on each call.
            val api = WXAPIFactory.createWXAPI(activity, null)
            api.registerApp("YOUR_WX_APP_ID")
            val req = PayReq()
            req.appId = payData.wx.appId
            req.partnerId = payData.wx.partnerId
            req.packageValue = payData.wx.packageValue
            req.prepayId = payData.wx.prepayId
            req.nonceStr = payData.wx.nonceStr
            req.timeStamp = payData.wx.timeStamp
            req.sign = payData.wx.sign
            api.sendReq(req)
            // Set only after sendReq, so neither early return touches the reload flag.
            SaveMoneyPrerogativeH5Activity.setNeedReload(true)
        }
    }

}
