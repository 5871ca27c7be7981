/*
 * Bridges a network observer to a DataCbk. Errors are passed straight to cbk and then logged. A
 * successful response string is parsed with the shared Gson into DouHuoData and handed to
 * cbk.onData. Nothing reaches cbk when the parse yields null, including when GsonHolder.gson is
 * null.
 */
package com.torromex.manager

import com.torromex.data.DouHuoData
import com.torromex.logging.LogUtils
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder

/**
 * Passes CommonObserver results to a DataCbk; dataType goes to CommonObserver unchanged.
 */
class DataCbkObserver(private val cbk: HomeVideoDataManager.DataCbk, dataType: Int) : CommonObserver(dataType) {
    override fun onError(status: String, msg: String) {
        cbk.onError(status, msg)
        LogUtils.debug(this, "HomeVideoDataManager", "getDouhuo err->${msg}")
    }

    override fun onSuccess(retString: String) {
        val douHuoData = GsonHolder.gson?.fromJson(retString, DouHuoData::class.java)
        if (douHuoData != null) {
            LogUtils.debug(this, "HomeVideoDataManager", "getDouhuo suc->${douHuoData}")
            cbk.onData(douHuoData)
        }
    }
}
