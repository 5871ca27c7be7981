/*
 * Writes each Alibc trade callback outcome to the log under AlibcManager's tag: the result code on
 * success, or the failure code and message.
 */
package com.torromex.manager

import com.baichuan.nb_trade.callback.AlibcTradeCallback
import com.torromex.logging.LogUtils

class AlibcTradeLogger : AlibcTradeCallback {

    override fun onSuccess(result: Int) {
        LogUtils.log(this, AlibcManager.getLogTag(), "AlibcTradeCallback--->onSuccess  result:$result")
    }

    override fun onFailure(code: Int, result: String?) {
        LogUtils.log(this, AlibcManager.getLogTag(), "AlibcTradeCallback--->onFailure  code:$code == result:$result")
    }
}
