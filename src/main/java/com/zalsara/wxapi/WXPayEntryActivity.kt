/*
 * Takes WeChat payment callbacks. onCreate shows the wxpay_result layout, and both onCreate and
 * onNewIntent pass the intent to the IWXAPI, which calls onReq or onResp here. onReq only logs the
 * request. For a pay response, onResp clears the reload flag in SaveMoneyPrerogativeH5Activity and
 * reports the result to PayManager.lastResult under "wx". Every response finishes the activity.
 */
package com.zalsara.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.SaveMoneyPrerogativeH5Activity
import com.torromex.pay.PayManager
import java.util.HashMap

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wxpay_result)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent, this)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    // 微信发送的请求将回调到onReq方法
    override fun onReq(baseReq: BaseReq?) {
        LogUtils.log(this, PayManager.tag, "wxpay->onReq: ${baseReq?.openId}")
    }

    //app发送消息给微信，处理返回消息的回调
    override fun onResp(baseResp: BaseResp?) {
        // 5: payment response
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SaveMoneyPrerogativeH5Activity.setNeedReload(false)
            Log.e(PayManager.tag, "wxpay->onResp: ${baseResp.errCode}")
            // Success means errCode is exactly 0. A null errStr is passed as the text "null", and
            // when lastResult is null nothing is reported.
            PayManager.lastResult?.onResult("wx", baseResp.errCode == 0, baseResp.errStr ?: "null")
        }

        finish()
    }


    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        // The map is created on first use. A null lookup result is stored but treated as absent,
        // so that id is looked up again next time.
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById<View>(id) }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
