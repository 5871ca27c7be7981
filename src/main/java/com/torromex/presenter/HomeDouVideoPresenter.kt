/*
 * Fetches a batch of DouHuo video data through HomeVideoDataManager and relays each outcome to the
 * optional view. loadHomeDouVideo passes forward, lastDate and count straight through; the
 * callback logs the data or error and forwards it as getDatasSuc or getDatasFail, and with no view
 * both are only logged.
 */
package com.torromex.presenter

import com.torromex.logging.LogUtils
import com.torromex.data.DouHuoData
import com.torromex.data.TbkForward
import com.torromex.manager.HomeVideoDataManager
import com.torromex.presenter.contract.HomeDouVideoContract

class HomeDouVideoPresenter(
    private val view: HomeDouVideoContract.View? = null
) : HomeDouVideoContract.Presenter {

    override fun loadHomeDouVideo(forward: TbkForward?, lastDate: Long, count: Int) {
        //单独获取逛逛视频接口
        HomeVideoDataManager.requestDouHuos(
            forward,
            lastDate,
            count,
            object : HomeVideoDataManager.DataCbk {
                override fun onData(data: DouHuoData) {
                    LogUtils.d(this, "douvideo", data.toString())
                    view?.getDatasSuc(data)
                }

                override fun onError(status: String, error: String) {
                    LogUtils.d(this, "douvideo", error.toString())
                    view?.getDatasFail(status, error)
                }
            })
    }
}
