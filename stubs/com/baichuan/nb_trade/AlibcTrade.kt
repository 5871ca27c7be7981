// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.AlibcTrade). openByUrl opens the page's URL with whatever
// app handles it (the Taobao app or a browser) and reports whether one was found; openByCode (the SDK's page
// templates) has no URL to open, so it reports failure. Results arrive on the callback.
package com.baichuan.nb_trade

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.alibaba.alibcprotocol.param.AlibcBizParams
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.baichuan.nb_trade.callback.AlibcTradeCallback

object AlibcTrade {
    const val CODE_FAILED = -1

    @JvmStatic
    fun openByUrl(
        activity: Activity, url: String, showParams: AlibcShowParams?, taokeParams: AlibcTaokeParams?,
        extParams: Map<String, String>?, callback: AlibcTradeCallback?
    ): Int {
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            callback?.onSuccess(0)
            0
        } catch (e: ActivityNotFoundException) {
            callback?.onFailure(CODE_FAILED, "没有可以打开该链接的应用")
            CODE_FAILED
        }
    }

    @JvmStatic
    fun openByCode(
        activity: Activity, code: String, bizParams: AlibcBizParams?, showParams: AlibcShowParams?,
        taokeParams: AlibcTaokeParams?, extParams: Map<String, String>?, callback: AlibcTradeCallback?
    ): Int {
        callback?.onFailure(CODE_FAILED, "本版本未接入百川页面模板: $code")
        return CODE_FAILED
    }
}
